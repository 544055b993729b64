package com.adyen.ipp.maa.api.detection.core

import com.adyen.ipp.maa.api.model.AdyenThreat
import com.adyen.ipp.maa.api.model.DetectorError

/**
 * [AdyenDetectorState] represents the state of the device security detector.
 */
sealed class AdyenDetectorState {

    /**
     * [NotDetecting] means that detection is disabled.
     */
    data object NotDetecting : AdyenDetectorState()

    /**
     * [Initialized] means state is set but yet to be fetched.
     */
    data object Initialized: AdyenDetectorState()

    /**
     * [Detecting] means that the detector has been enabled and is running.
     */
    data class Detecting(
        internal val newThreats: Set<AdyenThreat> = emptySet(),
        internal val mitigatedThreats: Set<AdyenThreat> = emptySet(),
        internal val activeThreats: Set<AdyenThreat> = emptySet()
    ) : AdyenDetectorState()

    /**
     * [Error] means that something has gone wrong in the detection.
     */
    data class Error(internal val error: DetectorError) : AdyenDetectorState()
}
