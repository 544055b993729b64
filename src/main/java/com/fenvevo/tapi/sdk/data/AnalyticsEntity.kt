/*
 * One analytics event row in the analytics table, which AnalyticsDao writes and reads.
 */
package com.fenvevo.tapi.sdk.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Leave id null when creating an entity so that Room generates it on insert.
 */
@Entity(tableName = "analytics")
internal data class AnalyticsEntity(
    @PrimaryKey(autoGenerate = true) val id: Long? = null,
    @ColumnInfo(name = "timestamp") val timestamp: Long,
    @ColumnInfo(name = "terminal_id") val terminalId: String?,
    @ColumnInfo(name = "software_id") val softwareId: String?,
    @ColumnInfo(name = "event_name") val eventName: String,
    @ColumnInfo(name = "data") val data: String
)
