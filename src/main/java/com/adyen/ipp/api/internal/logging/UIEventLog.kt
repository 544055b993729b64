/*
 * Wraps a UI event string as an Info-level remote log under category "UI Event".
 */
package com.adyen.ipp.api.internal.logging

import com.adyen.ipp.core.logging.api.LogLevel
import com.adyen.ipp.core.logging.api.RemoteLog

data class UIEventLog(val event: String) : RemoteLog {
    override val level = LogLevel.Info
    override val category = "UI Event"
    override val description = event
}
