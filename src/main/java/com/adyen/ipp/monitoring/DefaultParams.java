/*
 * Holds a shared static MonitorParams. Class initialization runs Loader.l, then the native static
 * hook.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

public abstract class DefaultParams {
    public static MonitorParams defaultParams;

    private static native void $ipp_maa$COI();

    static {
        Loader.l(1219941786);
        $ipp_maa$COI();
    }
}
