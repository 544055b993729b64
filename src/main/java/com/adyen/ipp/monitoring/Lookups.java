/*
 * Holds five static lists and a HashMap named indexByName, none assigned in Java; the static block
 * runs before their first use.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import java.util.HashMap;
import java.util.List;

public abstract class Lookups {
    public static List keysA;
    public static List keysB;
    public static List keysC;
    public static List keysD;
    public static List keysE;
    public static HashMap indexByName;

    static {
        Loader.l(-182866792);
        $ipp_maa$COI();
    }

    private static native void $ipp_maa$COI();
}
