/*
 * Empty interface used as a type tag; it adds no methods.
 */
package com.adyen.ipp.networking;

public interface SessionMarker {
}
