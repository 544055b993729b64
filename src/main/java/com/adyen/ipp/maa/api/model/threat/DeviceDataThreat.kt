/*
 * Serializable record of one threat: identifier, numeric timestamp, ThreatType and summary text.
 */
package com.adyen.ipp.maa.api.model.threat

import kotlinx.serialization.Serializable

@Serializable
data class DeviceDataThreat(
    val id: String,
    val timestamp: Long,
    val type: ThreatType,
    val summary: String,
)
