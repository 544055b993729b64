/*
 * Pairs a ScanState with an enabled flag and gives a native list of SensitiveDataHolder objects;
 * equals, hashCode and toString are native too.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.sensitivedata.SensitiveDataHolder;

import ipp_maa.Loader;

import java.util.List;

public final class StatePair {
    public ScanState state;
    public boolean enabled;

    static {
        Loader.l(1223553392);
    }

    private static native Object[] $ipp_maa$B2749bdcb(ScanState state, boolean enabled);

    private static native void $ipp_maa$E2749bdcb(Object instance, Object values);

    public StatePair(ScanState state, boolean enabled) {
        // Neither field is assigned in Java; both arguments go to the first native step, whose
        // array the second receives with this.
        Object[] values = $ipp_maa$B2749bdcb(state, enabled);
        $ipp_maa$E2749bdcb(this, values);
    }

    public final native List<SensitiveDataHolder> getHolders();

    @Override
    public final native boolean equals(Object other);

    @Override
    public final native int hashCode();

    @Override
    public final native String toString();
}
