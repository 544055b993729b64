/*
 * Wraps a UI callback message and its info level as a remote log record in the UI callback
 * category, timestamped at read time.
 */
package com.adyen.ipp.cardreader.logging

import com.adyen.ipp.core.logging.api.LogLevel
import com.adyen.ipp.core.logging.api.RemoteLog
import java.time.Instant

internal class CallbackLog(val info: LogLevel.Info, val message: String) : RemoteLog {

    override val category: String
        get() = ReaderRemoteLoggerCategory.UI_CALLBACK

    override val level: LogLevel
        get() = info

    /**
     * Each read returns a new Instant.now(), so two reads of one record can differ.
     */
    override val date: Instant
        get() = Instant.now()

    /**
     * The description starts with a newline, then the message followed by the info level.
     */
    override val description: String
        get() = "\nat $message , $info"

}
