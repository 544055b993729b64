/*
 * Holds one mutable static long, sessionTimeout. No Java code assigns it; the static initializer
 * ends with a native call.
 */
package com.adyen.ipp.common;

import ipp_pc.Loader;

public abstract class TimeoutConstants {
    public static long sessionTimeout;

    static {
        Loader.l(-1030861845);
        $ipp_pc$COI();
    }

    private static native void $ipp_pc$COI();
}
