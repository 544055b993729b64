/*
 * Wraps a FlowCollector: each GetPinEvent is tested by equality, and values that do not match are
 * dropped before they reach the wrapped collector.
 */
package com.adyen.ipp.common

import kotlinx.coroutines.flow.FlowCollector

/** Forwards only [PinEventTypes] events to [collector]. */
class FilterCollector<T>(val collector: FlowCollector<GetPinEvent>) : FlowCollector<GetPinEvent> {
    override suspend fun emit(value: GetPinEvent) {
        if (value == PinEventTypes) collector.emit(value)
    }
}
