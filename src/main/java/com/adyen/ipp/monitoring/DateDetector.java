/*
 * A Detector that keeps a pattern string and has native helpers that turn a regex MatchResult into
 * a String and a String into a LocalDate; configuredCheck and localCheck each return a ScanMarker.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.maa.api.detection.adefend.engine.detector.Detector;
import com.adyen.ipp.maa.api.model.threat.DetectorConfiguration;

import ipp_maa.Loader;

import java.time.LocalDate;

import kotlin.jvm.functions.Function1;
import kotlin.text.MatchResult;

public final class DateDetector implements Detector {
    public String pattern;

    static {
        Loader.l(-306790262);
    }

    private static native Object[] $ipp_maa$B22839d28();

    /**
     * Wraps a(MatchResult) as a Kotlin Function1; an argument that is not a MatchResult fails the
     * cast with ClassCastException.
     */
    private static Function1 matchTransform() {
        return match -> a((MatchResult) match);
    }

    private static native void $ipp_maa$E22839d28(Object instance, Object values);

    public DateDetector() {
        Object[] values = $ipp_maa$B22839d28();
        $ipp_maa$E22839d28(this, values);
    }

    public static final native String a(MatchResult match);

    public static native LocalDate a(String value);

    public static native LocalDate b(String value);

    @Override
    public final native ScanMarker configuredCheck(DetectorConfiguration configuration);

    @Override
    public final native ScanMarker localCheck();
}
