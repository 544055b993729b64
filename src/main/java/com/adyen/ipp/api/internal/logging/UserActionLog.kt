/*
 * Records a user action as an Info-level entry sent remotely and to logcat, with category "User
 * Action", tag "Action" and no throwable.
 */
package com.adyen.ipp.api.internal.logging

import com.adyen.ipp.core.logging.api.LogLevel
import com.adyen.ipp.core.logging.api.LogcatLog
import com.adyen.ipp.core.logging.api.RemoteLog

data class UserActionLog(
    override val description: String,
) : RemoteLog, LogcatLog {
    override val level = LogLevel.Info
    override val category = "User Action"
    override val message = description
    override val tag = "Action"
    override val throwable: Throwable? get() = null
}
