/*
 * Empty final class with only the implicit default constructor and no fields or methods.
 */
package com.adyen.ipp.common;

public final class UnusedRouteStub {
}
