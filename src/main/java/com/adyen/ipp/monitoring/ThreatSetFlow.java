/*
 * Flow of threat-model sets that wraps a SharedFlow held in a final field. Collecting is native
 * and suspending, so from Java the call may return the suspension marker instead of a result.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.maa.api.model.ThreatModel;

import ipp_maa.Loader;

import java.util.Set;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.SharedFlow;

public final class ThreatSetFlow implements Flow<Set<? extends ThreatModel>> {
    public final SharedFlow flow;

    static {
        Loader.l(-577128195);
    }

    public ThreatSetFlow(SharedFlow flow) {
        this.flow = flow;
    }

    @Override
    public final native Object collect(FlowCollector flowCollector, Continuation continuation);
}
