/*
 * Flow of StatePair values over a SharedFlow kept in a final field. The native collect method
 * receives each collector together with its Continuation.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.SharedFlow;

public final class ThreatStateFlow implements Flow<StatePair> {
    public final SharedFlow flow;

    static {
        Loader.l(1447509253);
    }

    public ThreatStateFlow(SharedFlow flow) {
        this.flow = flow;
    }

    @Override
    public final native Object collect(FlowCollector flowCollector, Continuation continuation);
}
