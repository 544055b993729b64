/*
 * Watches connection state on the application scope so that disconnections can be acted on.
 * startListening launches a coroutine on the IO dispatcher that hands itself and this handler to
 * collectReconnectState. stopListening cancels that coroutine. disconnectedStates narrows a state
 * flow to Disconnected states that arrive while the manager still holds a non-empty card reader
 * id, checked as each state arrives.
 */
package com.adyen.ipp.cardreader.device

import com.adyen.ipp.api.internal.device.ReconnectOnDisconnectHandler
import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

class ReconnectOnDisconnectHandlerImpl(
    private val applicationScope: CoroutineScope,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    internal val deviceConnectionManager: DeviceConnectionManager,
) : ReconnectOnDisconnectHandler {

    /**
     * Only the latest job is held. Each startListening call replaces it, so stopListening cancels
     * just that one.
     */
    private var listeningJob: Job? = null

    /**
     * The pending reconnect; each new disconnect cancels it before starting another.
     */
    internal var startJob: Job? = null

    override fun startListening() {
        listeningJob = applicationScope.launch(coroutineDispatcherProvider.ioDispatcher) {
            collectReconnectState(this, this@ReconnectOnDisconnectHandlerImpl)
        }
    }

    override fun stopListening() {
        // When listening never started, the safe call makes this a no-op. The field is not cleared
        // afterwards.
        listeningJob?.cancel()
    }

    // Only disconnections while a card reader id is still known are passed on.
    internal fun StateFlow<DeviceConnectionManagerState>.disconnectedStates()
        : Flow<DeviceConnectionManagerState> =
        filter { state ->
            state == DeviceConnectionManagerState.Disconnected &&
                deviceConnectionManager.cardReaderState.value.id.isNotEmpty()
        }
}
