/*
 * Key object whose type parameter is AdyenThreat. Its getKey, equals, hashCode and toString
 * methods are all native, and its static block runs Loader.l before $ipp_maa$COI.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.maa.api.model.AdyenThreat;

import ipp_maa.Loader;

public final class AdyenThreatKey implements HttpClientPlugin2<AdyenThreat> {
    /**
     * Java code here never assigns this field, so it stays null unless native code sets it.
     */
    public static AdyenThreatKey INSTANCE;

    static {
        Loader.l(-1682919837);
        $ipp_maa$COI();
    }

    // Initialises the static fields natively.
    private static native void $ipp_maa$COI();

    @Override
    public final native boolean equals(Object obj);

    @Override
    public final native String getKey();

    @Override
    public final native int hashCode();

    @Override
    public final native String toString();
}
