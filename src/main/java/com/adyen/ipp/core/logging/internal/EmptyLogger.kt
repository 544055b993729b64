package com.adyen.ipp.core.logging.internal

import com.adyen.ipp.core.logging.api.LogType
import com.adyen.ipp.core.logging.api.Logger
import ipp_c.Loader

/**
 * Logger implementation that does nothing.
 */
object EmptyLogger : Logger {
    /**
     * Object initialization loads the native library before the native log can be called.
     */
    init {
        System.loadLibrary("ipp_c")
        Loader.l(546965740)
    }

    /**
     * @param log the logging entity object representing a particular record.
     *
     * @see [Logger.log]
     */
    external override fun log(log: LogType)
}
