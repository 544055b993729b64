/*
 * Encodes transactions to JSON and persists them through TransactionStorage, logging each outcome.
 * storeTransaction saves a new record and returns a reference that remembers the metadata storage
 * handed back. That reference's update saves again with that metadata and then keeps the newer
 * metadata, while delete removes the record. Encoding errors and storage refusals are logged and
 * reported as null or false.
 */
package com.adyen.ipp.api.internal.payment.sync.storage

import com.adyen.ipp.api.internal.payment.sync.Transaction
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.e
import com.adyen.ipp.core.logging.api.i
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

internal class DefaultTransactionStorageHandler<T : Transaction> constructor(
    private val serializer: KSerializer<T>,
    private val storage: TransactionStorage,
    private val json: Json,
    private val logger: Logger,
) : TransactionStorageHandler<T> {

    /**
     * Null metadata is treated and logged as a new store, and non-null metadata as an update of
     * that record. The metadata storage returns is passed back so later calls can target the saved
     * record.
     */
    suspend fun saveTransaction(transaction: T, metadata: TransactionMetadata?): TransactionMetadata? {
        try {
            val record = TransactionRecord(json.encodeToString(serializer, transaction))
            return when (val result = storage.storeRecord(record, metadata)) {
                is TransactionStorage.TransactionStoreRecordResult.TransactionRecordStored -> {
                    val meta = result.wrapper.metadata
                    val message = if (metadata != null) {
                        "Transaction `${meta.uid}` updated."
                    } else {
                        "Transaction `${meta.uid}` stored."
                    }
                    logger.i("TF.TransactionStorageHandler", message)
                    meta
                }
                is TransactionStorage.TransactionStoreRecordResult.TransactionRecordNotStored -> {
                    logger.e(
                        "TF.TransactionStorageHandler",
                        if (metadata != null) "Cannot update transaction." else "Cannot store transaction."
                    )
                    null
                }
            }
        } catch (e: SerializationException) {
            logger.e("TF.TransactionStorageHandler", "Cannot store transaction.", e)
            return null
        }
    }

    override suspend fun getStoredTransactionsCount(): Int {
        return storage.getRecordsCount()
    }

    override suspend fun storeTransaction(transaction: T): TransactionStorageHandler.TransactionReference<T>? {
        val saved = saveTransaction(transaction, null) ?: return null
        return object : TransactionStorageHandler.TransactionReference<T> {
            /**
             * This is mutable so each successful update points later update and delete calls at
             * the metadata storage last returned.
             */
            private var metadata = saved
            override suspend fun delete() {
                storage.deleteRecord(metadata)
                logger.i("TF.TransactionStorageHandler", "Transaction `${metadata.uid}` deleted.")
            }

            override suspend fun update(transaction: T): Boolean {
                // On failure the previous metadata is kept, so delete still targets the last
                // successfully saved record.
                metadata = this@DefaultTransactionStorageHandler.saveTransaction(transaction, metadata) ?: return false
                return true
            }
        }
    }
}
