/*
 * Presents a StateFlow as a Flow of Boolean, with collect implemented natively. The source is
 * final and fixed at construction, while each collect call brings its own collector and
 * continuation.
 */
package com.adyen.ipp.common;

import ipp_pc.Loader;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.StateFlow;

public final class StateFlowBooleanAdapter implements Flow<Boolean> {
    public final StateFlow source;

    static {
        Loader.l(-79542899);
    }

    public StateFlowBooleanAdapter(StateFlow source) {
        this.source = source;
    }

    @Override
    public final native Object collect(FlowCollector collector, Continuation continuation);
}
