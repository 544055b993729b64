/*
 * Abstract class that exposes one native static method taking a string and two ints.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

public abstract class StringUtils2 {
    static {
        Loader.l(666199165);
    }

    public static native int a(String str, int i, int i2);
}
