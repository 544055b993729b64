/*
 * Maps the capitalized JSON keys CommunicationOKFlag and GlobalStatus onto Kotlin properties
 * through kotlinx.serialization.
 */
package com.adyen.ipp.api.internal.payment.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class POIStatus(
    @SerialName("CommunicationOKFlag")
    val communicationOKFlag: Boolean,
    @SerialName("GlobalStatus")
    val globalStatus: String
)
