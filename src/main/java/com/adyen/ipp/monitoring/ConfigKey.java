/*
 * Key object typed to StateMarker, shaped like the threat keys. It has native getKey, equals,
 * hashCode and toString methods, and class setup calls Loader.l and then $ipp_maa$COI.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

public final class ConfigKey implements HttpClientPlugin2<StateMarker> {
    public static ConfigKey INSTANCE;

    static {
        Loader.l(-1809059994);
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
