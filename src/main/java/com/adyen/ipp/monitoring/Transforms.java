/*
 * Native static helpers that map one ScanState to another and act on a SealedMarker.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.maa.api.detection.core.ThreatStatus;

import ipp_maa.Loader;

import kotlin.jvm.functions.Function1;

public abstract class Transforms {
    static {
        Loader.l(164122543);
    }

    /**
     * Wraps a(ScanState) as a Function1; an argument that is not a ScanState fails the cast.
     */
    private static Function1 stateTransform() {
        return state -> a((ScanState) state);
    }

    public static native ScanState a(ScanState state);

    public static native void a(SealedMarker marker, ThreatStatus status);
}
