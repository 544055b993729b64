/*
 * Host status with a reachability flag and an acquirer ID, serialized under the names
 * IsReachableFlag and AcquirerID.
 */
package com.adyen.ipp.api.internal.payment.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class HostStatus(
    @SerialName("IsReachableFlag")
    val isReachableFlag: Boolean,
    @SerialName("AcquirerID")
    val acquirerID: String
)
