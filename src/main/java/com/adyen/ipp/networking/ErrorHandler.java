package com.adyen.ipp.networking;

/**
 * Owner type of ErrorContinuation; its calls are all native.
 */
public interface ErrorHandler {
}
