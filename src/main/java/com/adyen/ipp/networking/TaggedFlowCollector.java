package com.adyen.ipp.networking;

/**
 * Owner type of TokenFlowContinuation; its calls are all native.
 */
public interface TaggedFlowCollector {
}
