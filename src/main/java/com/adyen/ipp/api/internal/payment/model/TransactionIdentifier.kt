/*
 * Pairs a transaction ID with its timestamp, both required strings serialized under capitalized
 * JSON keys.
 */
package com.adyen.ipp.api.internal.payment.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TransactionIdentifier(
    @SerialName("TransactionID") val transactionID: String,
    @SerialName("TimeStamp") val timeStamp: String
)
