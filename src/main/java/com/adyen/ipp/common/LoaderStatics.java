package com.adyen.ipp.common;

import ipp_pc.Loader;

/**
 * The static block runs once, on first use of this class.
 */
public abstract class LoaderStatics {

    public static long nativeToken;

    // Loads the native part of this class and runs its native static initializer
    static {
        Loader.l(1799289695);
        $ipp_pc$COI();
    }
    private static native void $ipp_pc$COI();
}
