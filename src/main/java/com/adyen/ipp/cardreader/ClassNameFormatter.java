/*
 * Holds one static native method that builds a String from a Class, a StringBuilder and a
 * package-less name.
 */
package com.adyen.ipp.cardreader;

import app.assetbridge.Loader;

public abstract class ClassNameFormatter {
    public static native String a(Class clazz, StringBuilder sb, String packageLessName);

    static {
        Loader.l(-1475579341);
    }
}
