/*
 * Declares an empty final class with no declared members.
 */
package com.adyen.ipp.common;

public final class PlaceholderHolder {
}
