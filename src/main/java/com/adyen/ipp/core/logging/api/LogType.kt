package com.adyen.ipp.core.logging.api

/**
 * Base of every log record that a [Logger] processes.
 */
interface LogType {

    /**
     * The severity of this record.
     */
    val level: LogLevel
}
