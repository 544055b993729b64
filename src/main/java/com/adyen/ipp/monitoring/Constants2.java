/*
 * Holds one static Set, knownKeys, that no Java line assigns; the static block runs before any use
 * of it.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import java.util.Set;

public abstract class Constants2 {
    public static Set knownKeys;

    static {
        Loader.l(330186344);
        $ipp_maa$COI();
    }

    private static native void $ipp_maa$COI();
}
