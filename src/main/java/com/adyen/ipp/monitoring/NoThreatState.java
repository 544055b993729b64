/*
 * ThreatStatus2 implementation exposed through the static instance field, which the native
 * initializer sets; equality, hash and text form are native.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

public final class NoThreatState implements ThreatStatus2 {
    public static NoThreatState instance;

    static {
        Loader.l(1352062118);
        // Native code initializes the static fields.
        $ipp_maa$COI();
    }

    private static native void $ipp_maa$COI();

    @Override
    public final native String toString();

    @Override
    public final native int hashCode();

    @Override
    public final native boolean equals(Object other);
}
