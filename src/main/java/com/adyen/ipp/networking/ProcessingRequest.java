/*
 * Bound for the request type parameter of both request executors; it declares nothing itself.
 */
package com.adyen.ipp.networking;

public interface ProcessingRequest  {
}
