/*
 * Unserialized transaction model in which only transactionType is non-null.
 */
package com.adyen.ipp.api.internal.payment.model

data class Transaction(
    val amount: AdyenAmount?,
    val cancellable: Boolean?,
    val entryModes: List<EntryMode>?,
    val transactionType: TransactionType
)
