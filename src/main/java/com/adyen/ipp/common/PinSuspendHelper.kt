/*
 * Static suspend helpers, callable from Java, that cast a TransactionDao to TransactionDaoImpl and
 * drive it. insertTransaction and upsertSignature write first and then run the caller's block
 * inside one database transaction through performInTransactionSuspending. That first write happens
 * before the transaction opens. combineSignature and saveSignature read the concatenated uids
 * instead: one passes them with the stored signature to a block, the other turns them into a new
 * signature and saves it. A dao of any other type fails the cast with ClassCastException.
 */
package com.adyen.ipp.common

import androidx.room.util.performInTransactionSuspending

abstract class PinSuspendHelper {

    companion object {
        @JvmStatic
        suspend fun insertTransaction(
            dao: TransactionDao,
            entity: TransactionEntity,
            block: (TransactionDaoImpl) -> Unit,
        ) {
            val impl = dao as TransactionDaoImpl
            impl.insertTransaction(entity)
            performInTransactionSuspending(impl.database) { block(impl) }
        }

        @JvmStatic
        suspend fun upsertSignature(
            dao: TransactionDao,
            payload: PinPayload,
            block: (TransactionDaoImpl) -> Unit,
        ) {
            val impl = dao as TransactionDaoImpl
            impl.upsertSignature(payload)
            performInTransactionSuspending(impl.database) { block(impl) }
        }

        /**
         * Runs [block] on the DAO inside one database transaction.
         */
        @JvmStatic
        suspend fun runCallback(impl: TransactionDaoImpl, block: Function1<*, *>) {
            // The cast is unchecked, so a block expecting another parameter type fails only when
            // it is invoked.
            @Suppress("UNCHECKED_CAST")
            performInTransactionSuspending(impl.database) { (block as (TransactionDaoImpl) -> Any?)(impl) }
        }

        @JvmStatic
        suspend fun <R> combineSignature(
            dao: TransactionDao,
            block: (concatenatedUids: String, signature: String) -> R,
        ): R {
            val impl = dao as TransactionDaoImpl
            // Null uids or signature become empty strings, so block never receives null.
            val uids = impl.getConcatenatedUids().orEmpty()
            val signature = impl.getSignature().orEmpty()
            return block(uids, signature)
        }

        @JvmStatic
        suspend fun saveSignature(
            dao: TransactionDao,
            transform: (concatenatedUids: String) -> String,
        ) {
            val impl = dao as TransactionDaoImpl
            val uids = impl.getConcatenatedUids().orEmpty()
            val signature = transform(uids)
            impl.saveSignature(signature)
        }
    }
}
