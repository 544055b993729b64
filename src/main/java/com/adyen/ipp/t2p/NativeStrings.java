/*
 * Declares one native static method; the static block loads ipp_pttp and then calls Loader.l.
 */
package com.adyen.ipp.t2p;

import ipp_pttp.Loader;

public abstract class NativeStrings {
    static {
        System.loadLibrary("ipp_pttp");

        Loader.l(1368811412);
    }

    public static native String a(Class<?> rClass, StringBuilder key, String defaultValue);
}
