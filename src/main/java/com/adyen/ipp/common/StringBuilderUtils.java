/*
 * Appends a string and then a char to the caller's builder, changing it in place, and returns the
 * builder's whole contents.
 */
package com.adyen.ipp.common;

public abstract class StringBuilderUtils {

    public static String appendWithChar(StringBuilder stringBuilder, String s, char c) {
        stringBuilder.append(s).append(c);
        return stringBuilder.toString();
    }
}
