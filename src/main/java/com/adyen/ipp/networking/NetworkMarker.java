/*
 * Declares no members, so any class can implement it with no further code.
 */
package com.adyen.ipp.networking;

public interface NetworkMarker {
}
