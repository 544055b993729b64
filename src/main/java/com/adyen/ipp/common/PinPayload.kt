package com.adyen.ipp.common

/**
 * A row of the `transactions_signature` table.
 */
data class PinPayload(
    val key: String,
    val value: String,
)
