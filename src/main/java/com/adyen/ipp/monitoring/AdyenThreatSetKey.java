/*
 * Key object typed for a Set of AdyenThreat values, built the same way as the single-threat key.
 * All four of its members are native, and class setup calls Loader.l and then $ipp_maa$COI.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.maa.api.model.AdyenThreat;

import ipp_maa.Loader;

import java.util.Set;

public final class AdyenThreatSetKey implements HttpClientPlugin2<Set<? extends AdyenThreat>> {
    /**
     * Java code here never assigns this field, so it stays null unless native code sets it.
     */
    public static AdyenThreatSetKey INSTANCE;

    static {
        Loader.l(-1466735631);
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
