/*
 * Wires the processor and reducer into one MviStore: actions go to the processor, and uiStateFlow
 * scans its results through the reducer starting from initialState. Since scan builds a cold flow,
 * each collector starts again from initialState. distinctUntilChanged then drops any state that
 * equals, field by field, the one before it.
 */
package com.adyen.ipp.cardreader.mvi

import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.mvi.MviProcessor
import com.adyen.ipp.core.mvi.MviStore
import com.adyen.ipp.core.mvi.UserAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.scan

class CardReaderStore(
    private val processor: MviProcessor<@JvmSuppressWildcards CardReaderUserAction, @JvmSuppressWildcards CardReaderResult>,
    reducer: CardReaderReducer,
    private val initialState: CardReaderUiState,
    private val logger: Logger
) : MviStore<UserAction, CardReaderUiState> {

    fun interface CardReaderStoreProvider {
        fun create(initialState: CardReaderUiState): CardReaderStore
    }

    // --- Results Flow ---

    override val uiStateFlow: Flow<CardReaderUiState> = processor
        .resultFlow
        .scan(initialState, reducer::reduce)
        .distinctUntilChanged()

    override val initialUiState: CardReaderUiState get() = initialState

    override fun initialize(scope: CoroutineScope, restart: Boolean) {
        processor.initialize(scope, restart)
    }

    // --- User Actions ---

    public override suspend fun onAction(action: UserAction) {
        // An action that is not a CardReaderUserAction returns here without reaching the
        // processor.
        processor.process(action as? CardReaderUserAction ?: return)
    }
}
