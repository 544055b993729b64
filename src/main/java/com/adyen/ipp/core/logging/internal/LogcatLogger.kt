package com.adyen.ipp.core.logging.internal

import com.adyen.ipp.core.logging.api.LogType
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.internal.logcat.LogcatPrinter
import ipp_c.Loader

/**
 * The internal logger implementation that logs into Logcat.
 *
 * @param logPrinter  a [LogcatPrinter] used for printing logs.
 * @param tagPrefix  a common prefix put before the origin log tag.
 * @param maxTagLength  a maximum length to use for the log tag.
 * @param maxLogLength  a maximum length to use for the log message.
 *
 * @see [LogcatPrinter]
 */
class LogcatLogger internal constructor(
    private val logPrinter: LogcatPrinter,
    private val tagPrefix: String? = null,
    private val maxTagLength: Int = 0,
    private val maxLogLength: Int = 0,
) : Logger {
    /**
     * All four constructor values, defaults included, go to the native state builder and are then
     * applied to this instance. The defaults are null for tagPrefix and 0 for both lengths.
     */
    init {
        `$ipp_c$E92afdb42`(this, `$ipp_c$B92afdb42`(logPrinter, tagPrefix, maxTagLength, maxLogLength))
    }

    /**
     * Logs a record into Logcat.
     *
     * @param log the logging entity object representing a particular record.
     *
     * @see [Logger.log]
     */
    external override fun log(log: LogType)

    /**
     * Loaded when the companion initializes, ahead of the native functions below.
     */
    private companion object {
        init {
            System.loadLibrary("ipp_c")
            Loader.l(1614623303)
        }

        // region native functions for internal use
        @JvmStatic
        private external fun `$ipp_c$B92afdb42`(
            logPrinter: LogcatPrinter,
            tagPrefix: String?,
            maxTagLength: Int,
            maxLogLength: Int
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_c$E92afdb42`(target: Any, state: Any)
        // endregion
    }
}
