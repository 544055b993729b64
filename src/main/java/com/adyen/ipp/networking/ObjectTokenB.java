/*
 * Second singleton NetworkMarker2 whose equality, hashing, text form and static setup all run
 * natively once the library is loaded.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

public final class ObjectTokenB implements NetworkMarker2 {
    public static ObjectTokenB instance;

    @Override
    public final native boolean equals(Object other);
    @Override
    public final native int hashCode();
    @Override
    public final native String toString();
    private static native void $ipp_n$COI();
    static {
        System.loadLibrary("ipp_n");
        Loader.l(1458263623);
        $ipp_n$COI();
    }
}
