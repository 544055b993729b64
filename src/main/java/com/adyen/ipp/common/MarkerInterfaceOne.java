/*
 * Declares an empty interface with no methods, usable only as a type marker.
 */
package com.adyen.ipp.common;

public interface MarkerInterfaceOne {
}
