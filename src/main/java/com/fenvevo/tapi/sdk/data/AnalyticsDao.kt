/*
 * Room access to the analytics table: insert events one by one, read all of them, and delete a
 * given list or every row.
 */
package com.fenvevo.tapi.sdk.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
internal interface AnalyticsDao {
    /**
     * Returns the new row id, or -1 if a conflict causes the insert to be ignored.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public suspend fun putEvent(event: AnalyticsEntity): Long

    @Delete
    public suspend fun deleteEvents(events: List<AnalyticsEntity>): Int

    @Query("SELECT * FROM analytics")
    public suspend fun getAllEvents(): List<AnalyticsEntity>

    @Query("DELETE FROM analytics")
    public suspend fun clear(): Int
}
