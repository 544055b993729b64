/*
 * Mixes a string's hashCode into a running int hash, then scales the sum by a prime.
 */
package com.adyen.ipp.cardreader;

public abstract class HashUtils {
    public static int combineHash(String firstString, int currentHash, int prime) {
        // Example: ("a", 1, 31) gives (97 + 1) * 31 = 3038. Int overflow wraps, and a null string
        // throws NullPointerException.
        return (firstString.hashCode() + currentHash) * prime;
    }
}
