/*
 * Declares Room operations on the logs table: insert, batch delete and update returning
 * affected-row counts, and two reads ordered by the date column.
 */
package com.adyen.ipp.core.logging.internal.remote.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface LogsDao {
    @Insert
    suspend fun insert(item: LogEntity)

    @Delete
    suspend fun delete(items: List<LogEntity>): Int

    /**
     * Only rows with processed unset.
     */
    @Query("select * from logs where processed == 0 order by date asc")
    suspend fun getItems(): List<LogEntity>

    @Query("select * from logs order by date asc")
    suspend fun getAllItems(): List<LogEntity>

    @Update
    suspend fun update(items: List<LogEntity>): Int
}
