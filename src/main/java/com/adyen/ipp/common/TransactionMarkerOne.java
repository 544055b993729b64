package com.adyen.ipp.common;

/**
 * Declares an empty interface with no methods, usable only as a type marker.
 */
public interface TransactionMarkerOne {
}
