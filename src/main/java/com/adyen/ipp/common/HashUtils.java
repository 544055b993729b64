/*
 * Returns (str.hashCode() + i) * i2 using int arithmetic that wraps on overflow; for "a", 1 and 31
 * that is (97 + 1) * 31 = 3038.
 */
package com.adyen.ipp.common;

public abstract class HashUtils {
    
    public static int combineHash(String str, int i, int i2) {
        return (str.hashCode() + i) * i2;
    }
}
