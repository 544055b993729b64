/*
 * Wraps one MonitorParams as a Source. The accessor a() and the equality, hashing and text form
 * are all native. The constructor passes its argument to a native builder, and a second native
 * call then applies the returned state array to the new object.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

public final class FallbackParams implements Source {

    public MonitorParams params;

    private static native Object[] $ipp_maa$B85669fdd(MonitorParams params);
    private static native void $ipp_maa$E85669fdd(Object target, Object state);

    @Override
    public final native MonitorParams a();

    @Override
    public final native boolean equals(Object other);

    @Override
    public final native int hashCode();

    @Override
    public final native String toString();

    public FallbackParams(MonitorParams params) {
        Object[] state = $ipp_maa$B85669fdd(params);
        $ipp_maa$E85669fdd(this, state);
    }

    static {
        Loader.l(-1130416990);
    }
}
