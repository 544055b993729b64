/*
 * A ThreatStatus singleton reached through INSTANCE, which no Java line assigns; equals, hashCode
 * and toString are native, and the static block runs before first use.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.maa.api.detection.core.ThreatStatus;
import ipp_maa.Loader;

public final class ThreatStatusX implements ThreatStatus {
    public static ThreatStatusX INSTANCE;

    static {
        Loader.l(-721566423);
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
