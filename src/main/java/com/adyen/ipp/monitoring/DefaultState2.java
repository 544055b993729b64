/*
 * A ResultBase subclass reached through the static INSTANCE field, which has no Java initializer;
 * equals, hashCode and toString are native.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

public final class DefaultState2 extends ResultBase {
    public static DefaultState2 INSTANCE;

    static {
        Loader.l(-1643835914);
        $ipp_maa$COI();
    }

    private static native void $ipp_maa$COI();

    @Override
    public final native boolean equals(Object other);

    @Override
    public final native int hashCode();

    @Override
    public final native String toString();
}
