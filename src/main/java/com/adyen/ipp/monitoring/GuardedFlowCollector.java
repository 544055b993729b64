/*
 * A FlowCollector paired with a ThreatStatus verdict; emit is native and takes the Continuation of
 * a suspending call.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.maa.api.detection.core.ThreatStatus;

import ipp_maa.Loader;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class GuardedFlowCollector<T> implements FlowCollector {
    public final FlowCollector collector;
    public final ThreatStatus verdict;

    static {
        Loader.l(-682627359);
    }

    private static native Object[] $ipp_maa$B56bcad6f(FlowCollector collector, ThreatStatus verdict);

    private static native void $ipp_maa$E56bcad6f(Object instance, Object values);

    public GuardedFlowCollector(FlowCollector collector, ThreatStatus verdict) {
        this.collector = collector;
        this.verdict = verdict;
        // Both fields are assigned before the native steps run, so the second step sees them
        // already set on this; it also receives the first step's array.
        Object[] values = $ipp_maa$B56bcad6f(collector, verdict);
        $ipp_maa$E56bcad6f(this, values);
    }

    @Override
    public final native Object emit(Object value, Continuation continuation);
}
