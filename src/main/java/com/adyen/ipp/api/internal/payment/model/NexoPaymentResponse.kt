/*
 * Maps a JSON payment response to Kotlin, binding each property to its capitalized key via
 * @SerialName; the nested Response holds the outcome and an optional error condition.
 */
package com.adyen.ipp.api.internal.payment.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class NexoPaymentResponse(
    @SerialName("Response") val response: Response,
    @SerialName("SaleData") val saleData: SaleData,
    @SerialName("POIData") val poiData: POIData,
    @SerialName("PaymentResult") val paymentResult: NexoPaymentResult? = null,
) {
    @Serializable
    data class Response(
        @SerialName("AdditionalResponse") val additionalResponse: String,
        @SerialName("ErrorCondition") val errorCondition: String? = null,
        @SerialName("Result") val result: ResponseResult,
    )

    @Serializable
    data class NexoPaymentResult(
        @SerialName("PaymentType") val paymentType: String? = null,
    )
}
