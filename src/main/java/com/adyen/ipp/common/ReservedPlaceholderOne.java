/*
 * Declares an empty final class that has no fields or methods.
 */
package com.adyen.ipp.common;

public final class ReservedPlaceholderOne {
}
