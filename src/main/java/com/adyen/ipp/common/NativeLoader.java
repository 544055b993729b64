/*
 * The static initializer calls Loader.l and then the native method, once, when the class is first
 * used.
 */
package com.adyen.ipp.common;

import ipp_pc.Loader;

public abstract class NativeLoader {

    public static long token;

    private static native void $ipp_pc$COI();

    static {
        Loader.l(-1668571936);
        NativeLoader.$ipp_pc$COI();
    }
}
