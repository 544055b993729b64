/*
 * Acts as the MviProcessor for the card reader screen. CardReaderStore forwards initialize and
 * each CardReaderUserAction here, and folds every CardReaderResult emitted on resultFlow into UI
 * state through the reducer.
 */
package com.adyen.ipp.cardreader.mvi

import com.adyen.ipp.cardreader.api.robots.CardReaderEventsProducer
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.machine.AdyenStateMachine
import com.adyen.ipp.core.mvi.MviProcessor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class CardReaderProcessor(
    private val machine: AdyenStateMachine<*, *>,
    private val logger: Logger,
    producer: CardReaderEventsProducer,
) : MviProcessor<CardReaderUserAction, CardReaderResult> {

    // --- Results Flow ---

    private val mutableResultFlow = MutableSharedFlow<CardReaderResult>()

    /**
     * Read-only view of mutableResultFlow. Built with default arguments, it has no replay, so a
     * collector sees only the results emitted after it subscribes.
     */
    override val resultFlow: SharedFlow<CardReaderResult> = mutableResultFlow.asSharedFlow()



    // --- Lifecycle ---

    override fun initialize(scope: CoroutineScope, restart: Boolean) {
        TODO()
    }

    // --- User Actions ---

    override suspend fun process(action: CardReaderUserAction) {
        TODO()
    }
}
