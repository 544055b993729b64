package com.adyen.ipp.core.mvi

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * Contract for a store that starts at initialUiState and, once initialized, emits UI states
 * through uiStateFlow as actions arrive.
 */
public interface MviStore<in Action : UserAction, out State : UiState> {
    public val initialUiState: State

    public val uiStateFlow: Flow<State>

    public fun initialize(coroutineScope: CoroutineScope, restart: Boolean = false)

    public suspend fun onAction(action: Action)
}
