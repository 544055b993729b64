/*
 * Memberless interface; implementing it adds only a shared supertype and no methods.
 */
package com.adyen.ipp.common;

public interface ServiceMarker2 {
}
