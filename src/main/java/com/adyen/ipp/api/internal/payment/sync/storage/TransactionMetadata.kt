/*
 * Pairs a stored record's UUID with an Instant, and storage hands it back for updates and deletes.
 */
package com.adyen.ipp.api.internal.payment.sync.storage

import java.time.Instant
import java.util.UUID

data class TransactionMetadata(
    val uid: UUID,
    val timestamp: Instant,
)
