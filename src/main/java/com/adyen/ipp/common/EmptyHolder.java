/*
 * Final class with no members beyond the implicit default constructor.
 */
package com.adyen.ipp.common;

public final class EmptyHolder {
}
