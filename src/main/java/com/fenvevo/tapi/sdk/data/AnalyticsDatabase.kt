package com.fenvevo.tapi.sdk.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [AnalyticsEntity::class],
    version = 1,
    exportSchema = false
)
/**
 * Process-wide single database. Get it only through getInstance so one connection pool is shared.
 */
internal abstract class AnalyticsDatabase : RoomDatabase() {
    /**
     * @return An instance of Data Access Object used to perform queries.
     */
    public abstract fun analyticsDao(): AnalyticsDao

    companion object {
        /**
         * Name of the database file on the device. Changing it starts a new, empty database.
         */
        private const val DB_NAME = "tapi_analytics"
        @Volatile private var instance: AnalyticsDatabase? = null

        /**
         * Only the first call's context builds the database. Later calls return the cached
         * instance whatever context they pass.
         */
        public fun getInstance(context: Context): AnalyticsDatabase {
            // The value of a volatile variable will never be cached, and all writes and reads will be done to and from the main memory.
            // Means that changes made by one thread to instance are visible to all other threads.
            return instance ?: synchronized(this) {
                // synchronized block is to avoid multiple instances created issues while initializing.
                instance ?: Room.databaseBuilder(
                    context,
                    AnalyticsDatabase::class.java,
                    DB_NAME
                ).build().also { instance = it }
            }
        }
    }
}
