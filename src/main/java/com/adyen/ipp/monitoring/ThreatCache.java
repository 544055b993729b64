package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import java.util.LinkedHashSet;

public final class ThreatCache implements ScanMarker {
    public LinkedHashSet first;
    public LinkedHashSet second;

    static {
        Loader.l(-1029679484);
    }

    private static native Object[] $ipp_maa$B9a0add03(LinkedHashSet linkedHashSet, LinkedHashSet linkedHashSet2);
    private static native void $ipp_maa$E9a0add03(Object target, Object state);

    /**
     * Native code turns both sets into a state array. A second native call then applies that array
     * to this instance.
     */
    public ThreatCache(LinkedHashSet linkedHashSet, LinkedHashSet linkedHashSet2) {
        // field values are computed and assigned natively
        Object[] state = $ipp_maa$B9a0add03(linkedHashSet, linkedHashSet2);
        $ipp_maa$E9a0add03(this, state);
    }

    /**
     * Text form, hashing and equality are native. Do not assume the two fields alone define them.
     */
    @Override
    public final native String toString();

    @Override
    public final native int hashCode();

    @Override
    public final native boolean equals(Object obj);
}
