/*
 * Serializable wrapper that writes amounts under the "AmountsReq" key.
 */
package com.adyen.ipp.api.internal.payment.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PaymentTransaction(
    @SerialName("AmountsReq")
    val amountsReq: AmountsReq
)
