/*
 * Wraps one MonitorParams as a Source. The accessor a() and the equality, hashing and text form
 * are all native. The constructor passes its argument to a native builder, and a second native
 * call then applies the returned state array to the new object.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

public final class ActiveParams implements Source {

    public MonitorParams params;

    @Override
    public final native MonitorParams a();

    @Override
    public final native boolean equals(Object other);

    @Override
    public final native int hashCode();

    @Override
    public final native String toString();

    private static native Object[] $ipp_maa$B8558885c(MonitorParams params);
    private static native void $ipp_maa$E8558885c(Object target, Object state);

    public ActiveParams(MonitorParams params) {
        Object[] state = $ipp_maa$B8558885c(params);
        $ipp_maa$E8558885c(this, state);
    }

    static {
        Loader.l(-616085906);
    }
}
