package com.adyen.ipp.core.logging.internal

import com.adyen.ipp.core.logging.api.LogManager
import com.adyen.ipp.core.logging.api.LogType
import com.adyen.ipp.core.logging.api.Logger
import ipp_c.Loader

/**
 * [LogManager] that holds the registered [loggers][Logger].
 */
class DefaultLogger internal constructor(initialLoggers: List<Logger>) : LogManager {
    /**
     * Current [Logger]s registered in the logging system.
     */
    private lateinit var loggers: Set<Logger>

    /**
     * loggers is lateinit and is assigned only through this native pair. Because it is a Set, a
     * logger repeated in initialLoggers is held once.
     */
    init {
        `$ipp_c$Ed034aa80`(this, `$ipp_c$Bd034aa80`(initialLoggers))
    }

    // region LogManager interface
    /**
     * Logs a [log] record.
     *
     * @param log the logging entity object representing a particular record.
     */
    external override fun log(log: LogType)

    /**
     * Registers a [logger] in the logging system.
     *
     * @param logger  a [Logger] to register.
     */
    external override fun registerLogger(logger: Logger)

    /**
     * Unregisters a [logger] from the logging system.
     *
     * @param logger  a [Logger] to unregister.
     */
    external override fun unregisterLogger(logger: Logger)
    // endregion

    private companion object {
        // Loads the native library before log, registerLogger or unregisterLogger can run.
        init {
            System.loadLibrary("ipp_c")
            Loader.l(143641538)
        }

        // region native functions for internal use
        @JvmStatic
        private external fun `$ipp_c$Bd034aa80`(initialLoggers: List<Logger>): Array<Any?>

        @JvmStatic
        private external fun `$ipp_c$Ed034aa80`(target: Any, state: Any)
        // endregion
    }
}
