package com.adyen.ipp.cardreader

import kotlinx.coroutines.flow.FlowCollector

internal class FlowErrorHandlerLambda<T : Any?> {

    /**
     * Drops the error, so the collector receives nothing for it.
     */
    suspend operator fun invoke(
        collector: FlowCollector<T>,
        error: Throwable,
    ) {
        // errors are swallowed, nothing is emitted
    }
}
