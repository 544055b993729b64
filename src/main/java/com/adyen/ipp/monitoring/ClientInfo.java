/*
 * Holds three strings, label, version and region, with native equality, hashing and text form,
 * plus a static Companion of type ClientFactory.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

public final class ClientInfo {
    public static ClientFactory Companion;
    public String label;
    public String version;
    public String region;

    private static native Object[] $ipp_maa$Bf3c21664(String label, String version, String region);
    private static native void $ipp_maa$COI();
    private static native void $ipp_maa$Ef3c21664(Object target, Object state);

    @Override
    public final native boolean equals(Object other);

    @Override
    public final native int hashCode();

    @Override
    public final native String toString();

    public ClientInfo(String label, String version, String region) {
        Object[] state = $ipp_maa$Bf3c21664(label, version, region);
        $ipp_maa$Ef3c21664(this, state);
    }

    static {
        // Java runs this block before the constructor or any static member is first used, so
        // Loader.l always completes before the native static hook.
        Loader.l(-1963820312);
        $ipp_maa$COI();
    }
}
