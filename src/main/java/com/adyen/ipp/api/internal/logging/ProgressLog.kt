/*
 * Models transaction progress as remote log entries under one category: three fixed Info-level
 * states and an Error whose text gets an "Error: " prefix.
 */
package com.adyen.ipp.api.internal.logging

import com.adyen.ipp.core.logging.api.LogLevel
import com.adyen.ipp.core.logging.api.RemoteLog

sealed class ProgressLog(
    override val level: LogLevel,
    override val description: String,
) : RemoteLog {
    override val category: String get() = "Transaction Progress"

    /**
     * Error instances compare by level, description and category, so two Errors built from the
     * same text are equal and hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProgressLog) return false
        if (level != other.level) return false
        if (description != other.description) return false
        return category == other.category
    }

    override fun hashCode(): Int {
        var result = level.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + category.hashCode()
        return result
    }

    data object Start : ProgressLog(LogLevel.Info, "Start")
    data object Complete : ProgressLog(LogLevel.Info, "Complete")
    data object Cancel : ProgressLog(LogLevel.Info, "Cancel")
    /**
     * For example, Error("timeout") gets the description "Error: timeout".
     */
    class Error(error: String) : ProgressLog(LogLevel.Error, "Error: $error")

}
