/*
 * Serves as a suspend callback for dock state changes. Every call, whatever the state, cancels the
 * handler's pending job and launches a new DockReconnectDelayAction, so several changes within its
 * delay lead to one attempt.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.api.device.dock.DockState
import com.adyen.ipp.cardreader.device.dock.ReconnectOnDockDisconnectHandlerImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DockStateReconnectLauncher(
    private val handler: ReconnectOnDockDisconnectHandlerImpl,
    private val scope: CoroutineScope
) : suspend (DockState) -> Unit {
    override suspend operator fun invoke(state: DockState) {
        // Cancel previous job before starting new
        handler.startJob?.cancel()
        // The job is kept on the handler so the next call can cancel it. The state argument is
        // never read.
        handler.startJob = scope.launch {
            DockReconnectDelayAction(
                handler = handler
            ).run()
        }
    }
}
