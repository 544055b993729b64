package com.adyen.ipp.networking;

/**
 * Owner type of BindKeysContinuation; its calls are all native.
 */
public interface BindKeysScopeLambda {
}
