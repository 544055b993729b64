/*
 * Wraps a PackageManager and a Logger and provides native checks over names, string arrays and
 * BufferedReader input. The private factories build Function1 lambdas that forward to the static
 * native overloads. Three lambdas take a reader: a plain check, a tagged parse and a two-list
 * match. One lambda takes a line and matches it against two lists. Every a and b method here is
 * native.
 */
package com.adyen.ipp.monitoring;

import android.content.pm.PackageManager;

import com.adyen.ipp.core.logging.api.Logger;

import ipp_maa.Loader;

import java.io.BufferedReader;
import java.io.Serializable;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PackageChecker {
    public PackageManager packageManager;
    public Logger logger;

    private static native Object[] $ipp_maa$B330a4320(PackageManager packageManager, Logger logger);
    private static native void $ipp_maa$E330a4320(Object target, Object state);

    public final native Object a(String[] arguments, Serializable defaultValue, Function1 handler);

    public final native String a(String name);

    public final native List a(List names);

    public final native void a(Exception exception, String[] arguments);

    public final native boolean a(String[] arguments);

    public final native boolean b(String name);

    public static final native boolean a(BufferedReader reader);

    public static final native String a(String tag, BufferedReader reader);

    public static final native List a(List first, List second, BufferedReader reader);

    public static final native Unit a(List first, List second, String line);

    /**
     * Each call casts its argument to String, so any other type throws ClassCastException. The
     * lists are captured once and shared by all calls.
     */
    private static Function1 createStringMatcher(List first, List second) {
        return line -> a(first, second, (String) line);
    }

    /**
     * The boolean result of the native check is boxed as the Function1 return value.
     */
    private static Function1 createLineHandler() {
        return reader -> a((BufferedReader) reader);
    }

    /**
     * The lambda captures both lists and casts each argument to BufferedReader before the native
     * match.
     */
    private static Function1 createLinesMatcher(List first, List second) {
        return reader -> a(first, second, (BufferedReader) reader);
    }

    /**
     * The tag is captured once, and each reader passed in is cast to BufferedReader.
     */
    private static Function1 createLineParser(String tag) {
        return reader -> a(tag, (BufferedReader) reader);
    }

    public PackageChecker(PackageManager packageManager, Logger logger) {
        Object[] state = $ipp_maa$B330a4320(packageManager, logger);
        $ipp_maa$E330a4320(this, state);
    }

    static {
        Loader.l(262750909);
    }
}
