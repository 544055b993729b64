/*
 * A Room-style DAO over TransactionDatabase_Impl for stored transactions and one stored signature.
 * Each method runs its SQL inside performSuspending; writes pass read-only false and transactional
 * true, and reads pass the opposite. Every prepared statement is closed in a finally block, even
 * when reading or converting a row throws. Insert and upsert go through two adapters created once
 * per DAO, while the other methods hand-bind raw SQL.
 */
package com.adyen.ipp.common

import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.adyen.ipp.payment.sync.storage.db.TransactionDatabase_Impl
import java.time.Instant
import java.util.UUID
import kotlin.reflect.KClass

/**
 * Both adapters are created in init and reused for every call on this DAO instance.
 */
public class TransactionDaoImpl(
        __db: TransactionDatabase_Impl,
) : TransactionDao {
    private val __db: TransactionDatabase_Impl

    internal val database: TransactionDatabase_Impl get() = __db

    private val __insertionAdapterOfTransactionEntity: TransactionEntityInsertAdapter

    private val __upsertionAdapterOfSaveEntity: PinPayloadDeleteOrUpdateAdapter

    init {
        this.__db = __db
        this.__insertionAdapterOfTransactionEntity = TransactionEntityInsertAdapter()
        this.__upsertionAdapterOfSaveEntity = PinPayloadDeleteOrUpdateAdapter()
    }

    public override suspend fun insertTransaction(transaction: TransactionEntity) {
        return performSuspending(__db, false, true) { _connection: SQLiteConnection ->
            __insertionAdapterOfTransactionEntity.insert(_connection, transaction)
        }
    }

    /**
     * The upsert work is delegated entirely to the adapter's handle method on the same connection.
     */
    public override suspend fun upsertSignature(saveEntity: PinPayload) {
        performSuspending(__db, false, true) { _connection: SQLiteConnection ->
            __upsertionAdapterOfSaveEntity.handle(_connection, saveEntity)
        }
    }

    /**
     * The key is always the literal 'signature', so REPLACE keeps at most one row, and each call
     * overwrites the previous value.
     */
    public override suspend fun saveSignature(signature: String) {
        performSuspending(__db, false, true) { _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare("REPLACE INTO transactions_signature (`key`, value) VALUES ('signature', ?)")
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, signature)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Returns null both when no signature row exists and when its value column is NULL.
     */
    public override suspend fun getSignature(): String? {
        val _sql: String = "SELECT value FROM transactions_signature WHERE `key` = 'signature'"
        return performSuspending(__db, true, false) { _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _result: String?
                if (_stmt.step()) {
                    if (_stmt.isNull(0)) {
                        _result = null
                    } else {
                        _result = _stmt.getText(0)
                    }
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Returns at most 50 transactions with a timestamp strictly after instant, oldest first; for
     * example, with rows at 1000, 2000 and 3000 ms and instant = 2000 ms, only the row at 3000 is
     * returned.
     */
    public override suspend fun getTransactionsAfter(`instant`: Instant): List<TransactionEntity> {
        val _sql: String = "SELECT * FROM transactions WHERE timestamp > ? ORDER BY timestamp ASC LIMIT ?"
        return performSuspending(__db, true, false) { _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // If the converter gives null, NULL is bound, and since "timestamp > NULL" is
                // never true in SQL, no rows come back.
                val _tmp: Long? = InstantConverters.instantToEpochMillis(`instant`)
                if (_tmp == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindLong(_argIndex, _tmp)
                }
                _argIndex = 2
                // The page size is fixed at 50 here, not passed in by the caller.
                _stmt.bindLong(_argIndex, 50L.toLong())
                // Each lookup throws if the column is absent from the result set, so a schema
                // change without matching code fails before any row is read.
                val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
                val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
                val _columnIndexOfTransaction: Int = getColumnIndexOrThrow(_stmt, "transaction")
                val _columnIndexOfSignature: Int = getColumnIndexOrThrow(_stmt, "signature")
                val _result: MutableList<TransactionEntity> =
                        mutableListOf<TransactionEntity>()
                while (_stmt.step()) {
                    val _item: TransactionEntity
                    val _tmpUid: UUID
                    val _tmpAsString: String?
                    if (_stmt.isNull(_columnIndexOfUid)) {
                        _tmpAsString = null
                    } else {
                        _tmpAsString = _stmt.getText(_columnIndexOfUid)
                    }
                    // UUID.fromString throws IllegalArgumentException when the stored text is not
                    // a valid UUID, which aborts the whole query.
                    val _tmp_1: UUID? = _tmpAsString?.let { UUID.fromString(it) }
                    // A NULL uid becomes an IllegalStateException instead of an entity with a
                    // missing id.
                    if (_tmp_1 == null) {
                        throw IllegalStateException("Expected NON-NULL 'java.util.UUID', but it was NULL.")
                    } else {
                        _tmpUid = _tmp_1
                    }
                    val _tmpTimestamp: Instant
                    val _tmp_2: Long?
                    if (_stmt.isNull(_columnIndexOfTimestamp)) {
                        _tmp_2 = null
                    } else {
                        _tmp_2 = _stmt.getLong(_columnIndexOfTimestamp)
                    }
                    val _tmp_3: Instant? = InstantConverters.epochMillisToInstant(_tmp_2)
                    // A NULL timestamp, or one the converter cannot turn into an Instant, also
                    // aborts the query.
                    if (_tmp_3 == null) {
                        throw IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.")
                    } else {
                        _tmpTimestamp = _tmp_3
                    }
                    val _tmpTransaction: String
                    // The transaction and signature columns are read as text directly, with no
                    // NULL check.
                    _tmpTransaction = _stmt.getText(_columnIndexOfTransaction)
                    val _tmpSignature: String
                    _tmpSignature = _stmt.getText(_columnIndexOfSignature)
                    _item = TransactionEntity(_tmpUid, _tmpTimestamp, _tmpTransaction, _tmpSignature)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Joins all uids into one string with SQLite's default comma separator; two rows "a" and "b"
     * give "a,b", and an empty table gives NULL, returned as null.
     */
    public override suspend fun getConcatenatedUids(): String? {
        val _sql: String =
                "SELECT group_concat(uid) FROM (SELECT uid FROM transactions ORDER BY timestamp ASC)"
        return performSuspending(__db, true, false) { _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _result: String?
                if (_stmt.step()) {
                    if (_stmt.isNull(0)) {
                        _result = null
                    } else {
                        _result = _stmt.getText(0)
                    }
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * count(uid) counts only rows whose uid is not NULL, and the 64-bit count is narrowed to Int.
     */
    public override suspend fun getTransactionCount(): Int {
        val _sql: String = "SELECT count(uid) FROM transactions"
        return performSuspending(__db, true, false) { _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _result: Int
                if (_stmt.step()) {
                    _result = _stmt.getLong(0).toInt()
                } else {
                    // The fallback of 0 is only used if the aggregate query yields no row.
                    _result = 0
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public companion object {
        /**
         * The DAO declares no type converters of its own; InstantConverters is called directly.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
