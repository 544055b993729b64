/*
 * FlowCollector that keeps another collector in a final field and handles each emitted value in
 * its native emit method.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class FlowCollectorWrapper<T> implements FlowCollector {

    public final FlowCollector collector;

    static {
        Loader.l(-1845508080);
    }

    public FlowCollectorWrapper(FlowCollector c) {
        this.collector = c;
    }

    /**
     * Seen from Java, this suspend function may return the coroutine suspension marker instead of
     * a result.
     */
    @Override
    public final native Object emit(Object response, Continuation continuation);
}
