/*
 * Room database implementation for stored transactions. Its open delegate creates, drops and
 * accepts the schema, its invalidation tracker watches the two tables, and transactionDao hands
 * out a single lazily built TransactionDaoImpl. On a fresh database Room calls createAllTables,
 * which also records IDENTITY_HASH in room_master_table. The delegate is built with version 1 and
 * that same hash in both hash slots, so an opened database whose stored hash differs does not
 * match.
 */
package com.adyen.ipp.payment.sync.storage.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import com.adyen.ipp.common.TransactionDao
import com.adyen.ipp.common.TransactionDaoImpl
import kotlin.reflect.KClass

/**
 * The implementation that Room.databaseBuilder looks up for TransactionDatabase: it creates the
 * two tables and hands out one TransactionDaoImpl.
 */
class TransactionDatabase_Impl : TransactionDatabase() {
    /**
     * lazy is synchronized by default, so concurrent first calls still build one DAO, bound to
     * this database.
     */
    private val transactionDao: Lazy<TransactionDaoImpl> = lazy { TransactionDaoImpl(this) }

    override fun createOpenDelegate(): RoomOpenDelegate = object : RoomOpenDelegate(1, IDENTITY_HASH, IDENTITY_HASH) {
        override fun createAllTables(connection: SQLiteConnection) {
            // uid is the primary key, so two transactions with the same uid cannot both be stored.
            // All four columns are NOT NULL, with timestamp an INTEGER and the rest TEXT.
            connection.execSQL(
                "CREATE TABLE IF NOT EXISTS `transactions` (`uid` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, " +
                    "`transaction` TEXT NOT NULL, `signature` TEXT NOT NULL, PRIMARY KEY(`uid`))"
            )
            // A key-value table: key is unique and value may be NULL.
            connection.execSQL(
                "CREATE TABLE IF NOT EXISTS `transactions_signature` (`key` TEXT NOT NULL, `value` TEXT, PRIMARY KEY(`key`))"
            )
            connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
            // The fixed row id with INSERT OR REPLACE keeps a single row however often this runs.
            connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$IDENTITY_HASH')")
        }

        override fun dropAllTables(connection: SQLiteConnection) {
            connection.execSQL("DROP TABLE IF EXISTS `transactions`")
            connection.execSQL("DROP TABLE IF EXISTS `transactions_signature`")
        }

        override fun onCreate(connection: SQLiteConnection) = Unit

        // The invalidation tracker is started on every open so that observers see changes to the
        // two tables.
        override fun onOpen(connection: SQLiteConnection) = internalInitInvalidationTracker(connection)

        override fun onPreMigrate(connection: SQLiteConnection) = Unit

        override fun onPostMigrate(connection: SQLiteConnection) = Unit

        // Always reports the schema valid, so Room accepts existing tables without comparing their
        // columns.
        override fun onValidateSchema(connection: SQLiteConnection): ValidationResult = ValidationResult(true, null)
    }

    override fun createInvalidationTracker(): InvalidationTracker =
        InvalidationTracker(this, mutableMapOf(), mutableMapOf(), "transactions", "transactions_signature")

    /**
     * The false flag says the tables have no foreign keys, matching the schema above, which
     * declares none.
     */
    override fun clearAllTables() = performClear(false, "transactions", "transactions_signature")

    override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> =
        mapOf(TransactionDao::class to TransactionDaoImpl.getRequiredConverters())

    override fun transactionDao(): TransactionDao = transactionDao.value

    private companion object {
        const val IDENTITY_HASH = "transactions-1"
    }
}
