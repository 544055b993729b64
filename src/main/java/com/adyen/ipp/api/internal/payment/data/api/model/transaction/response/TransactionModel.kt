/*
 * Decoded transaction response holding amount, cancellability, entry modes and transaction type.
 */
package com.adyen.ipp.api.internal.payment.data.api.model.transaction.response

import com.adyen.ipp.api.internal.payment.model.TransactionType
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so absent keys decode as null or UNSPECIFIED.
 */
@Serializable
data class TransactionModel(
    val amount: AmountModel? = null,
    val cancellable: Boolean? = null,
    val entryModes: List<EntryModeModel>? = null,
    val transactionType: TransactionType = TransactionType.UNSPECIFIED,
)
