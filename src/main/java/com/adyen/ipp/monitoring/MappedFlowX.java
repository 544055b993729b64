/*
 * A Flow of StateMarker values that wraps the Flow given to its constructor, with a native
 * collect.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class MappedFlowX implements Flow<StateMarker> {
    public final Flow flow;

    static {
        Loader.l(1372149093);
    }

    public MappedFlowX(Flow flow) {
        this.flow = flow;
    }

    @Override
    public final native Object collect(FlowCollector collector, Continuation continuation);
}
