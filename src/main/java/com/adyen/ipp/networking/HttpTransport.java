package com.adyen.ipp.networking;

/**
 * Owner type of the HTTP continuations; its calls are all native.
 */
public interface HttpTransport {
}
