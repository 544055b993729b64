/*
 * Walks every record that storage produces on the IO dispatcher, decodes it with the shared
 * serializer and json, and hands it to the subclass's synchronizeTransaction. A record that fails
 * to decode, or that the subclass reports as done, is deleted from storage. Store calls are
 * delegated to a TransactionStorageHandler. By default it is built from the same serializer,
 * storage, json and logger, so saving and syncing use one store and one format.
 */
package com.adyen.ipp.api.internal.payment.sync

import com.adyen.ipp.api.internal.payment.sync.storage.DefaultTransactionStorageHandler
import com.adyen.ipp.api.internal.payment.sync.storage.TransactionMetadata
import com.adyen.ipp.api.internal.payment.sync.storage.TransactionStorage
import com.adyen.ipp.api.internal.payment.sync.storage.TransactionStorageHandler
import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.e
import kotlinx.coroutines.withContext
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

internal abstract class TransactionSyncManager<T : Transaction>(
    private val dispatcherProvider: CoroutineDispatcherProvider,
    internal val serializer: KSerializer<T>,
    internal val storage: TransactionStorage,
    internal val json: Json,
    internal val logger: Logger,
    private val storageHandler: TransactionStorageHandler<T> =
        DefaultTransactionStorageHandler(serializer, storage, json, logger)
) : TransactionSyncHandler, TransactionStorageHandler<T> by storageHandler {

    override suspend fun synchronize() {
        withContext(dispatcherProvider.ioDispatcher) {
            storage.produceRecords().collect { (metadata, record) ->
                // A record that no longer decodes is removed, so it cannot hold up the others.
                val transaction = runCatching { json.decodeFromString(serializer, record.serializedTransaction) }
                    .onFailure { logger.e("TF.TransactionSyncManager", "Cannot read transaction `${metadata.uid}`.", it) }
                    .getOrNull()
                // A false result leaves the record in storage rather than deleting it.
                if (transaction == null || synchronizeTransaction(transaction, metadata)) {
                    storage.deleteRecord(metadata)
                }
            }
        }
    }

    /**
     * Returning true marks the record for deletion. Exceptions thrown here are not caught and end
     * the whole collection.
     */
    abstract suspend fun synchronizeTransaction(transaction: T, metadata: TransactionMetadata): Boolean
}
