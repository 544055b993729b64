package com.adyen.ipp.api.internal.payment.data.api.model.transaction.complete

import kotlinx.serialization.Serializable

/**
 * Tells the backend that the transaction has ended, and whether it was finished.
 */
@Serializable
data class TransactionCompleteRequest(
    val transactionFinished: Boolean,
)
