package com.adyen.ipp.core;

import ipp_c.Loader;

public final class BuildConfig {
    public static String IPP_SDK_BUILD_TYPE;
    public static Boolean IS_ROBOTS;

    public static String BUILD_TYPE;
    public static String LIBRARY_PACKAGE_NAME;
    public static String IPP_PROCESS_NAME;
    public static String FLAVOR_environment;
    public static String FLAVOR_crypto;
    public static String FLAVOR;

    public static boolean DEBUG;

    // Fills the static fields from native code.
    private static native void $ipp_c$COI();

    static {
        System.loadLibrary("ipp_c");
        Loader.l(-702699908);
        $ipp_c$COI();
    }
}
