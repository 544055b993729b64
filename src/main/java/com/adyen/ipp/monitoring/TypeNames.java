/*
 * One native static method returns a String from a Class, a StringBuilder and a fallback string.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

public abstract class TypeNames {
    static {
        Loader.l(-334512632);
    }

    public static native String a(Class clazz, StringBuilder builder, String fallback);
}
