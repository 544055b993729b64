/*
 * Serializable request body with required merchant configuration and payload strings, plus a
 * payment interface and receipt configuration that default to null when omitted.
 */
package com.adyen.ipp.api.internal.payment.data.api.model.transaction.nexo

import kotlinx.serialization.Serializable

@Serializable
data class NexoApiRequest(
    val merchantConfiguration: String,
    val payload: String,
    val paymentInterface: ApiPaymentInterface? = null,
    val receiptConfiguration: String? = null
)
