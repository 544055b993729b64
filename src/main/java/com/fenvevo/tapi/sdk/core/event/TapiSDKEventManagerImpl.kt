/*
 * Publishes SDK events: sendEvent launches a coroutine on the main dispatcher, which calls the
 * reducer there and emits its result to every current collector.
 */
package com.fenvevo.tapi.sdk.core.event

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

internal class TapiSDKEventManagerImpl(private val dispatchers: com.fenvevo.tapi.sdk.core.coroutines.Dispatchers) :
    TapiSDKEventManager, CoroutineScope {

    override val coroutineContext = dispatchers.main + Job()

    /**
     * With no replay and no buffer, events emitted while nobody collects are lost, and emit
     * suspends until collectors take the event.
     */
    private val _tapiSDKEventsFlow = MutableSharedFlow<TapiSDKEvent>()

    override val tapiSDKEventsFlow = _tapiSDKEventsFlow.asSharedFlow()

    override fun sendEvent(reducer: () -> TapiSDKEvent) {
        launch {
            _tapiSDKEventsFlow.emit(reducer())
        }
    }
}
