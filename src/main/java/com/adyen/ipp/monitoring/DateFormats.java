/*
 * Holds a shared static DateTimeFormatter. Class initialization runs Loader.l first and then the
 * native static hook.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import java.time.format.DateTimeFormatter;

public abstract class DateFormats {
    public static DateTimeFormatter formatter;

    private static native void $ipp_maa$COI();

    static {
        Loader.l(792435288);
        $ipp_maa$COI();
    }
}
