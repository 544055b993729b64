/*
 * Describes a command as an Info-level log entry sent both remotely and to logcat, under category
 * "Command", reusing the description as the logcat message.
 */
package com.adyen.ipp.api.internal.logging

import com.adyen.ipp.core.logging.api.LogLevel
import com.adyen.ipp.core.logging.api.LogcatLog
import com.adyen.ipp.core.logging.api.RemoteLog

data class CommandLog(
    override val description: String,
    override val tag: String = "Command",
) : RemoteLog, LogcatLog {
    override val level = LogLevel.Info
    override val category = "Command"
    override val message = description
    override val throwable: Throwable? get() = null
}
