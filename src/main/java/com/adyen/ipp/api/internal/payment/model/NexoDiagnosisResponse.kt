package com.adyen.ipp.api.internal.payment.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Diagnosis response.
 */
@Serializable
data class NexoDiagnosisResponse(
    @SerialName("Response") val response: NexoPaymentResponse.Response,
    @SerialName("POIStatus") val poiStatus: POIStatus,
    @SerialName("HostStatus") val hostStatus: List<HostStatus>,
)
