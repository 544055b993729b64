/*
 * Adapts a StateFlow into a Flow of Boolean through a native collect. It holds one final source
 * set by the constructor, and each collection supplies its own collector and continuation.
 */
package com.adyen.ipp.common;

import ipp_pc.Loader;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.StateFlow;

public final class StateFlowBooleanAdapterTwo implements Flow<Boolean> {
    public final StateFlow source;

    static {
        Loader.l(1374799224);
    }

    public StateFlowBooleanAdapterTwo(StateFlow source) {
        this.source = source;
    }

    @Override
    public final native Object collect(FlowCollector collector, Continuation continuation);
}
