/*
 * Declares the one suspending operation that TransactionSyncManager implements to sync stored
 * records.
 */
package com.adyen.ipp.api.internal.payment.sync

internal interface TransactionSyncHandler {
    suspend fun synchronize()
}
