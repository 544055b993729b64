/*
 * Holds two mutable static long settings. The static initializer ends with a native call, and no
 * Java code here assigns either field.
 */
package com.adyen.ipp.common;

import ipp_pc.Loader;

public abstract class ResourceLimits {

    public static long connectTimeout;
    public static long readTimeout;

    static {
        Loader.l(-1111496329);
        $ipp_pc$COI();
    }

    private static native void $ipp_pc$COI();
}
