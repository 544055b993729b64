package com.adyen.ipp.monitoring;

/**
 * Declares no methods; Transforms.a takes it together with a ThreatStatus.
 */
public interface SealedMarker {
}
