/*
 * Declares an empty final class with nothing inside it.
 */
package com.adyen.ipp.cardreader;

public final class UnusedPlaceholderTwo {
}
