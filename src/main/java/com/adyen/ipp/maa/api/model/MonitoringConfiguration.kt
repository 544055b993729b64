package com.adyen.ipp.maa.api.model

import com.adyen.ipp.maa.api.detection.core.ThreatDetectionConfig

/**
 * Represents the configuration for monitoring operations.
 *
 * This data class holds whether monitoring is enabled, the threat detection
 * configuration for each detector, and whether monitoring is authorized.
 */
data class MonitoringConfiguration(
    val enabled: Boolean,
    val detectors: Map<String, ThreatDetectionConfig>,
    val authorized: Boolean = false,
)
