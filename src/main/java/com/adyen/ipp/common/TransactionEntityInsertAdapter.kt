/*
 * Room insert adapter for transaction rows. createQuery supplies the statement, and bind fills its
 * four placeholders in column order.
 */
package com.adyen.ipp.common

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

/**
 * Inserts a transaction row; the timestamp is stored as epoch milliseconds.
 */
internal class TransactionEntityInsertAdapter : EntityInsertAdapter<TransactionEntity>() {
    /**
     * OR ABORT makes a constraint violation abort the statement and fail the insert.
     */
    override fun createQuery(): String =
        "INSERT OR ABORT INTO `transactions` (`uid`,`timestamp`,`transaction`,`signature`) VALUES (?,?,?,?)"

    override fun bind(statement: SQLiteStatement, entity: TransactionEntity) {
        // Indexes are 1-based and follow the column list. The UUID is stored in its text form.
        statement.bindText(1, entity.uid.toString())
        statement.bindLong(2, InstantConverters.instantToEpochMillis(entity.timestamp))
        statement.bindText(3, entity.transaction)
        statement.bindText(4, entity.signature)
    }
}
