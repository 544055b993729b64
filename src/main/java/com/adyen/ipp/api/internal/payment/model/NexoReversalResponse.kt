/*
 * JSON shape of a reversal result, reusing the payment response block, with optional original
 * transaction data under POIData.
 */
package com.adyen.ipp.api.internal.payment.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class NexoReversalResponse(
    @SerialName("Response")
    val response: NexoPaymentResponse.Response,
    @SerialName("POIData")
    val originalPOITransaction: NexoRequest.OriginalPOITransaction?
)
