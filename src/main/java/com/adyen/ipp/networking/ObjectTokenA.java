/*
 * Singleton NetworkMarker2 with native equality, hashing and text form. Its static state is
 * initialized natively after the library loads.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

public final class ObjectTokenA implements NetworkMarker2 {
    public static ObjectTokenA instance;

    @Override
    public final native boolean equals(Object other);
    @Override
    public final native int hashCode();
    @Override
    public final native String toString();
    private static native void $ipp_n$COI();
    static {
        System.loadLibrary("ipp_n");
        Loader.l(-173445428);
        $ipp_n$COI();
    }
}
