/*
 * A FlowCollector that stores the collector passed to it and handles each value in emit, the
 * native Java form of a suspending call that takes a Continuation.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class GuardedCollector<T> implements FlowCollector {
    public final FlowCollector collector;

    static {
        Loader.l(164704226);
    }

    public GuardedCollector(FlowCollector collector) {
        this.collector = collector;
    }

    @Override
    public final native Object emit(Object value, Continuation continuation);
}
