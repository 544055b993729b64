package com.adyen.ipp.core.logging.api

import java.time.Instant

/**
 * Remote (or audit) log section.
 */
interface RemoteLog : LogType {

    /**
     * Time/Date of the log record; defaults to the current time.
     */
    val date: Instant
        get() = Instant.now()

    /**
     * Category is being used in order to
     * divide remote logs into different sections.
     */
    val category: String

    /**
     * Description of the log.
     */
    val description: String
}
