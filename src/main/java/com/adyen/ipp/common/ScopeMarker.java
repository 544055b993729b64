/*
 * An interface with no methods; DispatcherAndMarkerProvider looks up an instance of it by type.
 */
package com.adyen.ipp.common;

public interface ScopeMarker {
}
