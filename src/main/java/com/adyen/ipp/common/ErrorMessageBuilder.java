/*
 * Appends a class's Kotlin simple name and then the addition to parent, which changes that
 * builder, and returns its whole contents, including any earlier text.
 */
package com.adyen.ipp.common;

import kotlin.jvm.internal.Reflection;

public abstract class ErrorMessageBuilder {
    
    public static String appendSimpleClassName(Class<?> cls, StringBuilder parent, String addition) {
        parent.append(Reflection.getOrCreateKotlinClass(cls).getSimpleName());
        parent.append(addition);
        return parent.toString().toString();
    }
}
