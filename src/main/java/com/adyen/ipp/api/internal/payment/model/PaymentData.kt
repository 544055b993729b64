/*
 * Wraps a single PaymentType so it is encoded under the capitalized key PaymentType.
 */
package com.adyen.ipp.api.internal.payment.model

import com.adyen.ipp.api.payment.PaymentType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PaymentData(
    @SerialName("PaymentType")
    val paymentType: PaymentType
)
