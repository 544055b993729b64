/*
 * Serializable settings record holding an enabled flag, a sample rate, an interval in
 * milliseconds, an endpoint and a retry policy. Equality, hashing and text form are native, and a
 * static ParamsCompanion is declared.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import kotlinx.serialization.Serializable;

@Serializable
public final class MonitorParams {

    public static ParamsCompanion Companion;
    public boolean enabled;
    public int sampleRate;
    public long intervalMillis;
    public ScanResult2 endpoint;
    public ThreatPayload retryPolicy;

    private static native Object[] $ipp_maa$B7685c1e3(int seen, boolean enabled, int sampleRate, long intervalMillis, ScanResult2 endpoint, ThreatPayload retryPolicy);
    private static native Object[] $ipp_maa$Bc6c299ea(boolean enabled, int sampleRate, long intervalMillis, ScanResult2 endpoint, ThreatPayload retryPolicy);
    private static native void $ipp_maa$COI();
    private static native void $ipp_maa$E7685c1e3(Object target, Object state);
    private static native void $ipp_maa$Ec6c299ea(Object target, Object state);

    @Override
    public final native boolean equals(Object other);

    @Override
    public final native int hashCode();

    @Override
    public final native String toString();

    /**
     * This form takes an extra leading int seen ahead of the five values. Each constructor has its
     * own native builder and finishing pair, and each finisher receives the array from the builder
     * of the same constructor.
     */
    public MonitorParams(int seen, boolean enabled, int sampleRate, long intervalMillis, ScanResult2 endpoint, ThreatPayload retryPolicy) {
        Object[] state = $ipp_maa$B7685c1e3(seen, enabled, sampleRate, intervalMillis, endpoint, retryPolicy);
        $ipp_maa$E7685c1e3(this, state);
    }

    /**
     * Five-argument form without seen, using the other native builder and finishing pair.
     */
    public MonitorParams(boolean enabled, int sampleRate, long intervalMillis, ScanResult2 endpoint, ThreatPayload retryPolicy) {
        Object[] state = $ipp_maa$Bc6c299ea(enabled, sampleRate, intervalMillis, endpoint, retryPolicy);
        $ipp_maa$Ec6c299ea(this, state);
    }

    static {
        Loader.l(-1885755585);
        $ipp_maa$COI();
    }
}
