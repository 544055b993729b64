/*
 * Holder of two static lists, allowed and blocked, set by the native initializer right after
 * native code is loaded.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import java.util.List;

public abstract class DetectorLists {
    public static List allowed;
    public static List blocked;

    static {
        Loader.l(1740296434);
        // Native code initializes the static fields.
        $ipp_maa$COI();
    }

    private static native void $ipp_maa$COI();
}
