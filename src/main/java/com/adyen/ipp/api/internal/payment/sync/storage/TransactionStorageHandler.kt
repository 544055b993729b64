package com.adyen.ipp.api.internal.payment.sync.storage

import com.adyen.ipp.api.internal.payment.sync.Transaction

/**
 * Stores transactions of type [T] until they are synchronised.
 */
internal interface TransactionStorageHandler<T : Transaction> {

    suspend fun getStoredTransactionsCount(): Int

    /**
     * Stores [transaction]; null when it could not be stored.
     */
    suspend fun storeTransaction(transaction: T): TransactionReference<T>?

    /**
     * A stored transaction, which can be updated or deleted.
     */
    interface TransactionReference<T : Transaction> {

        suspend fun delete()

        /**
         * Replaces the stored transaction; false when it could not be stored.
         */
        suspend fun update(transaction: T): Boolean
    }
}
