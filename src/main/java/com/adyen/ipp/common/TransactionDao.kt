package com.adyen.ipp.common

import java.time.Instant

/**
 * The stored transactions and the signature over them; TransactionDaoImpl runs the queries.
 */
interface TransactionDao {
    suspend fun insertTransaction(transaction: TransactionEntity)

    suspend fun upsertSignature(saveEntity: PinPayload)

    suspend fun saveSignature(signature: String)

    suspend fun getSignature(): String?

    suspend fun getTransactionsAfter(instant: Instant): List<TransactionEntity>

    suspend fun getConcatenatedUids(): String?

    suspend fun getTransactionCount(): Int
}
