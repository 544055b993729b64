/*
 * A Flow of EmptyMarker3 values that collects an upstream Flow. Each upstream value is passed
 * through a FilterCollector wrapped around the downstream collector.
 */
package com.adyen.ipp.common;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class MappedFlow implements Flow<EmptyMarker3> {
    public final Flow upstream;

    public MappedFlow(Flow flow) {
        this.upstream = flow;
    }

    @Override // kotlinx.coroutines.flow.Flow
    public final Object collect(FlowCollector<? super EmptyMarker3> flowCollector, Continuation<? super Unit> continuation) {
        Object collect = upstream.collect(new FilterCollector<>((FlowCollector) flowCollector), continuation);
        // A COROUTINE_SUSPENDED marker is passed back unchanged so the caller suspends; any other
        // result means collection finished and becomes Unit.
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
