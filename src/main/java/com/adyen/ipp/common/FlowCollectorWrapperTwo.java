/*
 * A FlowCollector with a native emit that holds one final delegate collector, fixed at
 * construction. Its shape matches FlowCollectorWrapper but with a separate native implementation.
 */
package com.adyen.ipp.common;

import ipp_pc.Loader;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class FlowCollectorWrapperTwo<T> implements FlowCollector {
    public final FlowCollector delegate;

    static {
        Loader.l(1494778776);
    }

    public FlowCollectorWrapperTwo(FlowCollector delegate) {
        this.delegate = delegate;
    }

    @Override
    public final native Object emit(Object value, Continuation continuation);
}
