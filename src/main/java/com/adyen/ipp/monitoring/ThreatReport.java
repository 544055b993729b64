/*
 * Serializable threat description with a name, message, detector configuration, threat type and
 * severity. Its single constructor passes all of them, plus the int seenMask, to a native call
 * that returns an array. It then hands that array and this instance to a second native call, and
 * assigns no field in Java. Companion and the serializers array are static and set by the native
 * initializer.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.maa.api.model.threat.DetectorConfiguration;
import com.adyen.ipp.maa.api.model.threat.Severity;
import com.adyen.ipp.maa.api.model.threat.ThreatType;

import ipp_maa.Loader;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;

@Serializable
public final class ThreatReport {
    public static ThreatReportCompanion Companion;
    public static KSerializer[] serializers;
    public DetectorConfiguration configuration;
    public String message;
    public String name;
    public Severity severity;
    public ThreatType type;

    static {
        Loader.l(-503976835);
        // Native code initializes the static fields.
        $ipp_maa$COI();
    }

    private static native Object[] $ipp_maa$Be766cb34(int seenMask, String name, DetectorConfiguration configuration,
            String message, ThreatType type, Severity severity);

    private static native void $ipp_maa$COI();

    private static native void $ipp_maa$Ee766cb34(Object target, Object values);

    /**
     * string is passed as name and string1 as message, matching the native call's parameter names.
     */
    public ThreatReport(int seenMask, String string, DetectorConfiguration detectorConfiguration, String string1, ThreatType threatType, Severity severity) {
        Object[] objectArray = $ipp_maa$Be766cb34(seenMask, string, detectorConfiguration, string1, threatType, severity);
        $ipp_maa$Ee766cb34(this, objectArray);
    }

    @Override
    public final native int hashCode();

    @Override
    public final native boolean equals(Object other);

    @Override
    public final native String toString();
}
