/*
 * Appends the data and then the separator to the caller's builder and returns its entire text, so
 * a builder holding "x;" with "y" and ';' yields "x;y;".
 */
package com.adyen.ipp.networking;

public abstract class StringJoiner {
    public static String appendWithSeparator(StringBuilder builder, String data, char separator) {
        builder.append(data);
        builder.append(separator);
        return builder.toString();
    }
}
