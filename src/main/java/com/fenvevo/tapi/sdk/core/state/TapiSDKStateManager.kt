package com.fenvevo.tapi.sdk.core.state

import kotlinx.coroutines.flow.StateFlow

/**
 * Holds the state in two forms: a value readable at once and an observable flow. The flow may
 * trail the value briefly.
 */
public interface TapiSDKStateManager {
    /**
     * Access the current state instantly.
     */
    public var currentState: TapiSDKState

    /**
     * This [StateFlow] contains the source of [TapiSDKState].
     * To access the current state, use [currentState].
     */
    public val tapiSDKStateFlow: StateFlow<TapiSDKState>
}
