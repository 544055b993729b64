/*
 * Serializable record of a ThreatList status and an int code, with native equality, hashing and
 * text form and a static RecordCompanion.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import kotlinx.serialization.Serializable;

@Serializable
public final class StatusInfo {

    public static RecordCompanion Companion;
    public ThreatList status;
    public int code;

    private static native Object[] $ipp_maa$B9dca97e2(int seen, ThreatList status, int code);
    private static native void $ipp_maa$COI();
    private static native void $ipp_maa$E9dca97e2(Object target, Object state);

    @Override
    public final native boolean equals(Object other);

    @Override
    public final native int hashCode();

    @Override
    public final native String toString();

    /**
     * Takes a leading int seen before the two field values and fills the fields through its native
     * builder and finishing pair.
     */
    public StatusInfo(int seen, ThreatList status, int code) {
        Object[] state = $ipp_maa$B9dca97e2(seen, status, code);
        $ipp_maa$E9dca97e2(this, state);
    }

    static {
        Loader.l(-349597543);
        $ipp_maa$COI();
    }
}
