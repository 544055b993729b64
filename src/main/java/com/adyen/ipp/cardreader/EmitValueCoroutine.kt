package com.adyen.ipp.cardreader

import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the given value to the collector it is invoked on.
 */
internal class EmitValueCoroutine<T>(
    private val value: T,
) {
    /**
     * Suspends until the collector has handled the value.
     */
    suspend operator fun invoke(flowCollector: FlowCollector<T>) {
        flowCollector.emit(value)
    }
}
