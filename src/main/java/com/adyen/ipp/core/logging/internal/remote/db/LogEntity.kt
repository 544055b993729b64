/*
 * Defines one stored log record as a Room row in the logs table, keyed by UUID, with a processed
 * flag marking rows already handled.
 */
package com.adyen.ipp.core.logging.internal.remote.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.adyen.ipp.core.logging.api.LogLevel
import java.time.Instant
import java.util.UUID

@Entity(
    tableName = "logs"
)
/**
 * processed defaults to false, so new rows stay in the unprocessed query until updated.
 */
data class LogEntity(
    @PrimaryKey
    val id: UUID,

    @ColumnInfo(name = "date")
    val date: Instant,

    @ColumnInfo(name = "log_date")
    val logDate: Instant,

    @ColumnInfo(name = "log_group")
    val logGroup: String,

    @ColumnInfo(name = "log_level")
    val logLevel: LogLevel,

    @ColumnInfo(name = "log_category")
    val logCategory: String,

    @ColumnInfo(name = "log_description")
    val logDescription: String,

    @ColumnInfo(name = "processed")
    val processed: Boolean = false
)
