/*
 * Marker interface with no methods; implementers take on no required behavior.
 */
package com.adyen.ipp.networking;

public interface RetryPolicy {}
