/*
 * Adapts a threat name and the names of executed policies into a remote log entry at the given
 * level.
 */
package com.adyen.ipp.maa.api.logging

import com.adyen.ipp.core.logging.api.LogLevel
import com.adyen.ipp.core.logging.api.RemoteLog
import java.time.Instant

/**
 * Remote log entry produced by the monitoring.
 */
class MonitoringLog(
   override val level: LogLevel,
   threat: String,
   policiesExecuted: List<String>,
   isSnapshot: Boolean = false
): RemoteLog {

    override val description: String = threat

    /**
     * Uses the default ", " separator, so ["a", "b"] becomes "a, b" and an empty list becomes "".
     */
    override val category: String = policiesExecuted.joinToString()

    /**
     * The getter runs on every read, so each read returns the current time, not the construction
     * time.
     */
    override val date: Instant
    get() = Instant.now()
}
