package com.adyen.ipp.networking;

import kotlin.jvm.internal.Reflection;

public abstract class ClassNameUtils {
    /**
     * Appends the simple name of the class and the suffix to the builder.
     *
     * @param clazz class whose simple name is appended
     * @param sb string builder to append to
     * @param suffix text appended after the class name
     * @return the builder's contents
     */
    public static String appendSimpleName(Class clazz, StringBuilder sb, String suffix) {
        // The builder is changed in place, and the result includes its earlier contents. For
        // example, a builder holding "x", String.class and "!" gives "xString!".
        sb.append(Reflection.getOrCreateKotlinClass(clazz).getSimpleName());
        sb.append(suffix);
        String result = sb.toString();
        return result;
    }
}
