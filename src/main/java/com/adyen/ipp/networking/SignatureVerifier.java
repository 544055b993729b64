package com.adyen.ipp.networking;

/**
 * Owner type of the transform continuations; its calls are all native.
 */
public interface SignatureVerifier {
}
