package com.adyen.ipp.maa.api.detection.adefend

import com.adyen.ipp.maa.api.model.AdyenThreat

/**
 * Interface for listening to threat events from the ThreatEngine.
 *
 * Implementations of this interface can respond to threat detection and clearing events.
 */
interface ThreatEngineListener {
    /**
     * Callback method triggered when a threat is detected.
     *
     * @param threat The detected AdyenThreat.
     */
    fun onThreatDetected(threat: AdyenThreat)

    /**
     * Callback method triggered when a threat is cleared.
     *
     * @param threat The AdyenThreat that has been cleared.
     */
    fun onThreatCleared(threat: AdyenThreat)
}
