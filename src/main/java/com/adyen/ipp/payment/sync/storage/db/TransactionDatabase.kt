package com.adyen.ipp.payment.sync.storage.db

import androidx.room.RoomDatabase
import com.adyen.ipp.common.TransactionDao

/**
 * The database of the stored transactions and their signature.
 */
abstract class TransactionDatabase : RoomDatabase() {
    abstract fun transactionDao(): TransactionDao
}
