/*
 * A StateMarker reached through the static INSTANCE field, which has no Java initializer, so it
 * stays null unless the static block's calls set it; equals, hashCode and toString are native.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

public final class AllowedState implements StateMarker {
    public static AllowedState INSTANCE;

    static {
        Loader.l(1881151442);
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
