/*
 * A ThreatStatus singleton reached through INSTANCE, which no Java line assigns; equals, hashCode
 * and toString are native, and the static block runs before first use.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.maa.api.detection.core.ThreatStatus;
import ipp_maa.Loader;

public final class ThreatStatusA implements ThreatStatus {
    public static ThreatStatusA INSTANCE;

    static {
        Loader.l(-1836141237);
        $ipp_maa$COI();
    }

    private static native void $ipp_maa$COI();

    @Override
    public final native boolean equals(Object other);

    @Override
    public final native int hashCode();

    @Override
    public final native String toString();
}
