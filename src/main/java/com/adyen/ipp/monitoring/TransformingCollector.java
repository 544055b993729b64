/*
 * FlowCollector that holds a downstream collector and a Function1 transform. emit is native and
 * takes a Continuation, which is how a Kotlin suspending call appears in Java.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.flow.FlowCollector;

public final class TransformingCollector<T> implements FlowCollector {

    public final FlowCollector downstream;
    public final Function1 transform;

    @Override
    public final native Object emit(Object value, Continuation continuation);

    private static native Object[] $ipp_maa$B3ac134d3(FlowCollector downstream, Function1 transform);
    private static native void $ipp_maa$E3ac134d3(Object target, Object state);

    /**
     * The final fields are assigned in Java first, and then the same two arguments go through the
     * native builder and finishing call.
     */
    public TransformingCollector(FlowCollector downstream, Function1 transform) {
        this.downstream = downstream;
        this.transform = transform;
        Object[] state = $ipp_maa$B3ac134d3(downstream, transform);
        $ipp_maa$E3ac134d3(this, state);
    }

    static {
        Loader.l(296763322);
    }
}
