/*
 * Serializable request that combines a creation time, the nested payload and a payment interface,
 * which may be null.
 */
package com.adyen.ipp.api.internal.payment.data.api.model.transaction.saf

import com.adyen.ipp.api.internal.payment.data.api.model.transaction.nexo.ApiPaymentInterface
import com.adyen.ipp.core.json.InstantSerializer
import java.time.Instant
import kotlinx.serialization.Serializable

@Serializable
data class TransactionSafRequest(
    @Serializable(with = InstantSerializer::class)
    val creationDate: Instant,
    val payload: TransactionSafPayload,
    val paymentInterface: ApiPaymentInterface?,
)
