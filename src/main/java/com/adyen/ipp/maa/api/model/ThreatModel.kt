/*
 * Holds one threat as a flat record that kotlinx.serialization can encode, plus a Set<AdyenThreat>
 * extension that returns Set<ThreatModel>.
 */
package com.adyen.ipp.maa.api.model

import kotlinx.serialization.Serializable

@Serializable
public data class ThreatModel(
    val threatType: String,
    val isSelfResolvable: Boolean,
    val sdkVersion: String,
    val additionalDetails: String,
    val alertMessage: String
)
public fun Set<AdyenThreat>.toThreatModel(): Set<ThreatModel> {
    TODO()
}
