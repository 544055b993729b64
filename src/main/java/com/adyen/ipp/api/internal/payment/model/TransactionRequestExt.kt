/*
 * Reads the payment type from a transaction request's Base64 payload by decoding it as a Nexo
 * request wrapper.
 */
package com.adyen.ipp.api.internal.payment.model

import com.adyen.ipp.api.payment.PaymentType
import com.adyen.ipp.api.payment.TransactionRequest
import com.adyen.ipp.core.ext.decodeFromBase64String
import kotlinx.serialization.decodeFromString

internal val TransactionRequest.paymentType: PaymentType?
    get() = runCatching {
        val json = NexoSerialization.json
        json.decodeFromString<NexoRequestWrapper>(payload.decodeFromBase64String())
            .saleToPOIRequest
            .paymentRequest
            ?.paymentData
            ?.paymentType
    }.getOrNull()
