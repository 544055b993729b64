package com.adyen.ipp.api.internal.payment.sync.storage

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Interface for storing transactions.
 */
interface TransactionStorage {

    /**
     * Store record in the storage.
     *
     * @param record Record to be stored
     * @param existingMetadata Existing metadata for transaction being updated. Null for a new transaction.
     */
    suspend fun storeRecord(
        record: TransactionRecord,
        existingMetadata: TransactionMetadata? = null
    ): TransactionStoreRecordResult

    /**
     * Delete record from storage.
     */
    suspend fun deleteRecord(metadata: TransactionMetadata)

    /**
     * Produce records from storage
     */
    fun produceRecords(): Flow<TransactionRecordWrapper>

    /**
     * Return count of stored transaction records in the storage
     */
    suspend fun getRecordsCount(): Int

    /**
     * Get stream with notifications about storage state changes
     */
    fun getNotificationsStream(): SharedFlow<TransactionStorageNotification>

    /**
     * Wrapper which represents base unit of the storage.
     */
    data class TransactionRecordWrapper(val metadata: TransactionMetadata, val record: TransactionRecord)

    /**
     * Result of the storing process of the TransactionRecord
     */
    sealed interface TransactionStoreRecordResult {
        // Holds the metadata for the stored record, which can later be passed back as
        // existingMetadata or to deleteRecord.
        data class TransactionRecordStored(val wrapper: TransactionRecordWrapper) : TransactionStoreRecordResult
        // Carries no wrapper or metadata, so callers must handle this case before using a result.
        data object TransactionRecordNotStored : TransactionStoreRecordResult
    }

    /**
     * Notification about storage state changes
     */
    sealed interface TransactionStorageNotification {
        data class TransactionAdded(val metadata: TransactionMetadata) : TransactionStorageNotification
        data class TransactionUpdated(val metadata: TransactionMetadata) : TransactionStorageNotification
        /**
         * corrupted defaults to false, so ordinary deletions can leave it out.
         */
        data class TransactionDeleted(val metadata: TransactionMetadata, val corrupted: Boolean = false) : TransactionStorageNotification
        /**
         * Holds only a text reason and no metadata, so it is not tied to a single transaction.
         */
        data class IntegrityCompromised(val reason: String) : TransactionStorageNotification
    }

}
