/*
 * Wraps another FlowCollector and implements emit natively. The delegate is given at construction
 * and held in a final field, so it never changes.
 */
package com.adyen.ipp.common;

import ipp_pc.Loader;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class FlowCollectorWrapper<T> implements FlowCollector {
    public final FlowCollector delegate;

    static {
        Loader.l(-945343691);
    }

    public FlowCollectorWrapper(FlowCollector delegate) {
        this.delegate = delegate;
    }

    /**
     * Seen from Java this is a suspend function: it takes the caller's Continuation and may return
     * a suspension marker instead of a result.
     */
    @Override
    public final native Object emit(Object value, Continuation continuation);
}
