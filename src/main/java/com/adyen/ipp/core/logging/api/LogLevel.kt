/*
 * Five log levels, each holding its android.util.Log priority and a display name; compareTo orders
 * them by priority, and fromInt maps a priority back to a level.
 */
package com.adyen.ipp.core.logging.api

sealed class LogLevel(val level: Int, val description: String) {
    data object Verbose : LogLevel(android.util.Log.VERBOSE, "Verbose")
    data object Debug : LogLevel(android.util.Log.DEBUG, "Debug")
    data object Info : LogLevel(android.util.Log.INFO, "Info")
    data object Warning : LogLevel(android.util.Log.WARN, "Warning")
    data object Error : LogLevel(android.util.Log.ERROR, "Error")

    /**
     * With Log.VERBOSE = 2 and Log.ERROR = 6, Verbose < Error holds.
     */
    operator fun compareTo(logLevel: LogLevel): Int {
        return this.level.compareTo(logLevel.level)
    }

    companion object {
        /**
         * Any unlisted priority, such as Log.ASSERT, yields null.
         */
        fun fromInt(value: Int): LogLevel? = when (value) {
            android.util.Log.VERBOSE -> Verbose
            android.util.Log.DEBUG -> Debug
            android.util.Log.INFO -> Info
            android.util.Log.WARN -> Warning
            android.util.Log.ERROR -> Error
            else -> null
        }
    }
}
