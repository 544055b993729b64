/*
 * Holds one transaction as its JSON string, the form storage saves and synchronize decodes.
 */
package com.adyen.ipp.api.internal.payment.sync.storage

data class TransactionRecord(
    val serializedTransaction: String
)
