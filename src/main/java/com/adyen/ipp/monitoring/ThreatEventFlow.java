/*
 * Flow of StatePair values built over a SharedFlow and a ThreatStatus2. The constructor stores
 * both in final fields before the two native construction calls, so they are set when native code
 * receives this instance.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.SharedFlow;

public final class ThreatEventFlow implements Flow<StatePair> {
    public final SharedFlow sharedFlow;
    public final ThreatStatus2 status;

    static {
        Loader.l(210878878);
    }

    private static native Object[] $ipp_maa$Bf0655444(SharedFlow sharedFlow, ThreatStatus2 threatStatus);

    private static native void $ipp_maa$Ef0655444(Object target, Object values);

    public ThreatEventFlow(SharedFlow sharedFlow, ThreatStatus2 threatStatus) {
        this.sharedFlow = sharedFlow;
        this.status = threatStatus;
        Object[] objectArray = $ipp_maa$Bf0655444(sharedFlow, threatStatus);
        $ipp_maa$Ef0655444(this, objectArray);
    }

    /**
     * Compiled as a Kotlin suspend function: the Continuation is the caller's, and the Object
     * result is either the completion value or the coroutine suspension marker.
     */
    @Override
    public final native Object collect(FlowCollector collector, Continuation continuation);
}
