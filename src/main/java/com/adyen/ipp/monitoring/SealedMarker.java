package com.adyen.ipp.monitoring;

import kotlinx.coroutines.flow.Flow;

/**
 * Transforms.a takes it together with a ThreatStatus; the sensitive data holder coordinator
 * follows its state.
 */
public interface SealedMarker {
    Flow<StatePair> getState();
}
