/*
 * Serializable holder of a namespace and a payment data string, used as the payload field of
 * TransactionSafRequest.
 */
package com.adyen.ipp.api.internal.payment.data.api.model.transaction.saf

import kotlinx.serialization.Serializable

@Serializable
data class TransactionSafPayload(
    val namespace: String,
    val paymentData: String,
)
