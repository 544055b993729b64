/*
 * Holds the SDK state: setting currentState stores the value at once and then, on the main
 * dispatcher, pushes it into a state flow that is shared again through tapiSDKStateFlow.
 */
package com.fenvevo.tapi.sdk.core.state

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

internal class TapiSDKStateManagerImpl(private val dispatchers: com.fenvevo.tapi.sdk.core.coroutines.Dispatchers) :
    TapiSDKStateManager {

    private val managerScope = CoroutineScope(dispatchers.main)

    override var currentState: TapiSDKState = TapiSDKState.Unknown
        set(value) {
            field = value
            // The emit is launched, so readers of tapiSDKStateFlow may briefly still see the
            // previous value; setting the same value twice emits nothing new.
            managerScope.launch {
                _state.emit(value)
            }
        }

    private val _state = MutableStateFlow(currentState)

    // Shared in managerScope while subscribed, stopping 5 seconds after the last subscriber leaves.
    override val tapiSDKStateFlow: StateFlow<TapiSDKState> = _state.asStateFlow().stateIn(
        scope = managerScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = TapiSDKState.Unknown
    )
}
