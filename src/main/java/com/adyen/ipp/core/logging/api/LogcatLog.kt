package com.adyen.ipp.core.logging.api

/**
 * A log record that can be printed to Logcat.
 */
interface LogcatLog : LogType {

    /**
     * The tag of the record, or null for none.
     */
    val tag: String?

    /**
     * The text of the record.
     */
    val message: String?

    /**
     * Optional [Throwable] printed with the record.
     */
    val throwable: Throwable?
}
