package com.adyen.ipp.core.logging.api

/**
 * A [Logger] that hands every record on to the [loggers][Logger] registered with it.
 */
interface LogManager : Logger {

    /**
     * Registers a [logger] in the logging system.
     */
    fun registerLogger(logger: Logger)

    /**
     * Unregisters a [logger] from the logging system.
     */
    fun unregisterLogger(logger: Logger)
}
