/*
 * Serializable threat settings where every field has a default, so decoding tolerates missing
 * keys, yielding nulls, false or an empty DetectorConfiguration.
 */
package com.adyen.ipp.maa.api.model.threat

import kotlinx.serialization.Serializable

@Serializable
data class ThreatConfig(
    val threatType: ThreatType? = null,
    val severity: Severity? = null,
    val shouldAlertUser: Boolean = false,
    val detectorConfiguration: DetectorConfiguration = DetectorConfiguration(),
    val alertMessage: String? = null
)
