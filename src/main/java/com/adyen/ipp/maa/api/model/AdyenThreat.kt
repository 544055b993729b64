package com.adyen.ipp.maa.api.model

import com.adyen.ipp.core.logging.api.LogLevel
import com.adyen.ipp.maa.api.detection.core.ThreatStatus
import java.time.Instant

/**
 * Threat represented by the domain.
 */
data class AdyenThreat(
    val name: String,
    val severity: AdyenThreatSeverity,
    val type: String,
    val summary: String,
    val remoteLoggingLevel: LogLevel,
    val alertUser: Boolean,
    val appVersion: String,
    val sdkVersion: String,
    val additionalDetails: String,
    val time: Instant,
    val uuid: String,
    val appName: String,
    val packageName: String,
    val isSimulated: Boolean = false,
    val isMitigated: ThreatStatus,
    val malwareName: String,
    val malwareFamily: String,
    val alertMessage: String
)
