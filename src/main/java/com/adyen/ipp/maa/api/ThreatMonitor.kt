package com.adyen.ipp.maa.api

import com.adyen.ipp.maa.api.model.ThreatModel
import kotlinx.coroutines.flow.SharedFlow

/**
 * - Monitors the threats of the environment.
 * - Provides a [threatSnapshotFlow] of the detected threats.
 */
interface ThreatMonitor {
    /**
     * A [SharedFlow] that emits snapshots of the detected threats.
     */
    val threatSnapshotFlow: SharedFlow<Set<ThreatModel>>

    /**
     * Only these events can be passed to notifyThreat; being sealed, adding one forces exhaustive
     * when branches to handle it.
     */
    sealed interface NotifiableThreat {
        data object OfflineDataTampering : NotifiableThreat
    }

    /**
     * Allows a specific event to be reported as a threat.
     */
    fun notifyThreat(threat: NotifiableThreat)

    /**
     * Starts scanning for threats.
     */
    fun startThreatScan()

    /**
     * Stops scanning for threats.
     */
    fun stopThreatScan()
}
