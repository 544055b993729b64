/*
 * Passes each value a Kotlin flow emits to native code, keeping a reference to the
 * ThreatMonitoredParentState it was built for.
 */
package com.adyen.ipp.t2p.mvi.statemachine.internal;

import ipp_pttp.Loader;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class ParentStateFlowCollector<T> implements FlowCollector {

    public final ThreatMonitoredParentState parentState;

    static {
        System.loadLibrary("ipp_pttp");
        Loader.l(-1553264432);
    }

    /**
     * Unlike the state classes, construction runs no native binding; it only stores the parent.
     */
    public ParentStateFlowCollector(ThreatMonitoredParentState parentState) {

        this.parentState = parentState;
    }

    @Override
    public final native Object emit(Object value, Continuation continuation);
}
