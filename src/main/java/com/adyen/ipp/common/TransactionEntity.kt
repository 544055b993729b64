package com.adyen.ipp.common

import java.time.Instant
import java.util.UUID

/**
 * One stored transaction, a row of the `transactions` table.
 */
data class TransactionEntity(
    val uid: UUID,
    val timestamp: Instant,
    val transaction: String,
    val signature: String,
)
