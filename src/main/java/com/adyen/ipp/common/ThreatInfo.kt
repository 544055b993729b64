package com.adyen.ipp.common

import kotlinx.serialization.Serializable

/**
 * A threat that a diagnosis reports, by name and summary.
 */
@Serializable
data class ThreatInfo(
    val name: String,
    val summary: String,
)
