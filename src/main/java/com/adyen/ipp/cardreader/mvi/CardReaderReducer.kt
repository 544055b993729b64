/*
 * Turns each CardReaderResult into the next CardReaderUiState, as the StateReducer behind
 * CardReaderStore's scan.
 */
package com.adyen.ipp.cardreader.mvi

import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.mvi.StateReducer

class CardReaderReducer(
    private val logger: Logger,
) : StateReducer<CardReaderResult, CardReaderUiState> {

    companion object {
        @JvmStatic
        fun updateState(
            state: CardReaderUiState,
            value: Int,
            code: Int,
        ): CardReaderUiState {
            TODO()
        }
    }

    /**
     * Receives the previous state and one result per emission, and its return value becomes the
     * state the store emits.
     */
    public override fun reduce(state: CardReaderUiState, result: CardReaderResult): CardReaderUiState {
        TODO()
    }
}
