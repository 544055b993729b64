/*
 * Key object typed to Unit and built like the other keys. It has four native members, and class
 * setup calls Loader.l before $ipp_maa$COI.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import kotlin.Unit;

public final class ResponseHandler implements HttpClientPlugin2<Unit> {
    /**
     * Stays null unless native code sets it.
     */
    public static ResponseHandler INSTANCE;

    static {
        Loader.l(1178233584);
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
