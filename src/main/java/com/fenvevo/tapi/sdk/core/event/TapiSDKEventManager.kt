package com.fenvevo.tapi.sdk.core.event

import kotlinx.coroutines.flow.SharedFlow

/**
 * Central component responsible for managing SDK events.
 */
public interface TapiSDKEventManager {
    /**
     * This [SharedFlow] contains the shared source of [TapiSDKEvent]s
     */
    public val tapiSDKEventsFlow: SharedFlow<TapiSDKEvent>

    /**
     * Allows events to be sent.
     * Any listeners to the flow above will receive those events.
     */
    public fun sendEvent(reducer: () -> TapiSDKEvent)
}
