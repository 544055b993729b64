@file:JvmName("AdyenDetectorStateKt")

package com.adyen.ipp.maa.api.detection.core

/**
 * Returns true if [this] [AdyenDetectorState.Detecting] has a detection state that has been refreshed when compared
 * to [oldState]
 */
fun AdyenDetectorState.Detecting.isThreatDetectionRefreshed(oldState: AdyenDetectorState): Boolean {
    // Coming from any non-Detecting state, the result depends only on whether active threats exist
    // now.
    val oldDetectionState = oldState as? AdyenDetectorState.Detecting ?: return this.activeThreats.isNotEmpty()

    // True only when both states hold new threats, or both hold active threats.
    return (if(this.newThreats.isEmpty()) false else {
        oldDetectionState.newThreats.isNotEmpty()
    }) or
            (if(this.activeThreats.isEmpty()) false else {
                oldDetectionState.activeThreats.isNotEmpty()
            })
}

/**
 * Returns true if [this] [AdyenDetectorState.Detecting] has a threat mitigation state that has been published
 * when compared to [oldState]
 */
fun AdyenDetectorState.Detecting.isThreatMitigationPresent(oldState: AdyenDetectorState): Boolean {
    val oldDetectionState = oldState as? AdyenDetectorState.Detecting ?: return this.mitigatedThreats.isNotEmpty()

    // Requires mitigated threats in both states.
    return if(this.mitigatedThreats.isEmpty()) {
        false
    } else {
        oldDetectionState.mitigatedThreats.isNotEmpty()
    }
}
