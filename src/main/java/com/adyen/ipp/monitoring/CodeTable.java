package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

public abstract class CodeTable {
    /**
     * Read it only through this class, which forces initialization first.
     */
    public static int[] codes;

    static {
        Loader.l(1710266434);
        // Native code initializes the static fields.
        $ipp_maa$COI();
    }

    private static native void $ipp_maa$COI();
}
