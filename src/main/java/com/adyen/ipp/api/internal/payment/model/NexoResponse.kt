/*
 * Models a Nexo response: the message header is required, and each response body is optional.
 */
package com.adyen.ipp.api.internal.payment.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class NexoResponse(
    @SerialName("MessageHeader")
    val messageHeader: MessageHeader,
    @SerialName("PaymentResponse")
    val paymentResponse: NexoPaymentResponse? = null,
    @SerialName("ReversalResponse")
    val reversalResponse: NexoReversalResponse? = null,
    @SerialName("DiagnosisResponse")
    val diagnosisResponse: NexoDiagnosisResponse? = null
)
