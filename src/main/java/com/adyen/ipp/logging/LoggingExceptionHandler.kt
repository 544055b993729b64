/*
 * Thread uncaught-exception handler whose state and handling live in native code. The constructor
 * hands the previous system handler (which may be null) and the logger to a native builder, and a
 * second native call writes the returned values onto the instance.
 */
package com.adyen.ipp.logging

import com.adyen.ipp.core.logging.api.Logger
import ipp_pm.Loader

class LoggingExceptionHandler(
    systemUncaughtExceptionHandler: Thread.UncaughtExceptionHandler?,
    logger: Logger,
) : Thread.UncaughtExceptionHandler {
    private var logger: Logger? = null
    private var systemUncaughtExceptionHandler: Thread.UncaughtExceptionHandler? = null

    init {
        // The native part builds the field values and assigns them.
        val os = `$ipp_pm$B9d7e2371`(systemUncaughtExceptionHandler, logger)
        // Until this call returns, both private fields are still null.
        `$ipp_pm$E9d7e2371`(this, os)
    }

    external override fun uncaughtException(thread: Thread, exception: Throwable)

    companion object {
        init {
            Loader.l(-740059)
            `$ipp_pm$COI`()
        }

        @JvmStatic
        private external fun `$ipp_pm$B9d7e2371`(
            systemUncaughtExceptionHandler: Thread.UncaughtExceptionHandler?,
            logger: Logger,
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pm$COI`()

        @JvmStatic
        private external fun `$ipp_pm$E9d7e2371`(instance: Any?, values: Any?)
    }
}
