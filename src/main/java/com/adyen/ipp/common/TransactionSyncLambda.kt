/*
 * Builds a coroutine block that decodes one stored transaction with the manager's json and
 * serializer and hands it to synchronizeTransaction. The record is deleted only when that call
 * returns true or when the block throws SerializationException. Any other exception leaves the
 * record in storage and propagates.
 */
package com.adyen.ipp.common

import com.adyen.ipp.api.internal.payment.sync.Transaction
import com.adyen.ipp.api.internal.payment.sync.TransactionSyncManager
import com.adyen.ipp.api.internal.payment.sync.storage.TransactionStorage
import com.adyen.ipp.core.logging.api.e
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.SerializationException

// Synchronizes one stored transaction; records that cannot be decoded are logged and dropped.
internal fun <T : Transaction> TransactionSyncManager<T>.syncTransactionRecord(wrapper:TransactionStorage.TransactionRecordWrapper):suspend CoroutineScope.() -> Unit = {
    val uid = wrapper.metadata.uid
    try {
        val obj = json.decodeFromString(serializer,wrapper.record.serializedTransaction)
        val metadata = wrapper.metadata
        // A false result leaves the record in storage.
        if(synchronizeTransaction(obj,metadata)) {
            storage.deleteRecord(metadata)
        }
    } catch(exception:SerializationException) {
        logger.e("TF.TransactionSyncManager","Failed synchronization for transaction `" + uid + "`.",exception)
        storage.deleteRecord(wrapper.metadata)
    }
}
