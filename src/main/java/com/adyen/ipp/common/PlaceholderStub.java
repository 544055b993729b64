/*
 * Empty final class with only a public no-argument constructor and no state.
 */
package com.adyen.ipp.common;

public final class PlaceholderStub {
    public PlaceholderStub() {
    }
}
