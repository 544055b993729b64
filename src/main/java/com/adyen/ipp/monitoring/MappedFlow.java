/*
 * A Flow of StatePair values built over a SharedFlowAdapter and a Function1 mapper; collect is
 * native and suspends through its Continuation.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class MappedFlow implements Flow<StatePair> {
    public final SharedFlowAdapter source;
    public final Function1 mapper;

    static {
        Loader.l(-2060828754);
    }

    private static native Object[] $ipp_maa$B488362f8(SharedFlowAdapter source, Function1 mapper);

    private static native void $ipp_maa$E488362f8(Object instance, Object values);

    public MappedFlow(SharedFlowAdapter source, Function1 mapper) {
        this.source = source;
        this.mapper = mapper;
        // Both fields are stored before the native steps, so those steps run on an object whose
        // fields are already set; the first step's array is the second step's input.
        Object[] values = $ipp_maa$B488362f8(source, mapper);
        $ipp_maa$E488362f8(this, values);
    }

    @Override
    public final native Object collect(FlowCollector collector, Continuation continuation);
}
