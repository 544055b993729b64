package com.adyen.ipp.core.logging.internal.remote.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

/**
 * Room database of the stored remote logs; Room builds it as [LogsDatabase_Impl].
 */
@Database(entities = [LogEntity::class], version = 3)
@TypeConverters(LogsDatabaseConverters::class)
internal abstract class LogsDatabase : RoomDatabase() {

    abstract fun logsDao(): LogsDao
}
