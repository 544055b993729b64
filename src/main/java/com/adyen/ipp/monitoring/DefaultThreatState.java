/*
 * ResultBase subtype exposed through a static instance field. The static block loads native code
 * and then calls the native initializer for that field. toString, hashCode and equals are native.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

public final class DefaultThreatState extends ResultBase {
    public static DefaultThreatState instance;

    static {
        Loader.l(780639104);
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
