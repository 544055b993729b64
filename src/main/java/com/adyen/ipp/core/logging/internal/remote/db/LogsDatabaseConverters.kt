/*
 * Maps UUID, Instant and LogLevel to the text and integer values stored in the logs table, and
 * back.
 */
package com.adyen.ipp.core.logging.internal.remote.db

import androidx.room.TypeConverter
import com.adyen.ipp.core.logging.api.LogLevel
import java.time.Instant
import java.util.UUID

class LogsDatabaseConverters {
    @TypeConverter
    fun fromUuid(value: UUID): String {
        return value.toString()
    }

    @TypeConverter
    fun toUuid(value: String): UUID {
        return UUID.fromString(value)
    }

    /**
     * Keeps whole seconds only: an Instant 100.9 seconds after the epoch is stored as 100 and read
     * back as exactly 100 seconds.
     */
    @TypeConverter
    fun fromInstant(value: Instant): Long {
        return value.epochSecond
    }

    @TypeConverter
    fun toInstant(value: Long): Instant {
        return Instant.ofEpochSecond(value)
    }

    @TypeConverter
    fun fromLogLevel(value: LogLevel): Int {
        return value.level
    }

    // Unknown stored levels fall back to Info
    @TypeConverter
    fun toLogLevel(value: Int): LogLevel {
        return LogLevel.fromInt(value) ?: LogLevel.Info
    }
}
