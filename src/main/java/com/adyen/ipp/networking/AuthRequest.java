package com.adyen.ipp.networking;

/**
 * Opaque value type; the native code alone builds and reads it.
 */
public interface AuthRequest {
}
