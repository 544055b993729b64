/*
 * Request amount holding a currency code string and a Double requested amount, serialized under
 * the names Currency and RequestedAmount.
 */
package com.adyen.ipp.api.internal.payment.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AmountsReq(
    @SerialName("Currency")
    val currency: String,
    @SerialName("RequestedAmount")
    val requestedAmount: Double
)
