package com.adyen.ipp.core.logging.internal

import com.adyen.ipp.core.logging.api.LogLevel
import com.adyen.ipp.core.logging.api.RemoteLog
import ipp_c.Loader
import java.time.Instant

/**
 * Performance log implementation.
 */
data class PerformanceLog(
    override val level: LogLevel,
    override val description: String
) : RemoteLog {
    /**
     * The [category][RemoteLog.category] of this log.
     */
    override val category: String
        /**
         * category and date are native getters without backing fields, so they take no part in
         * equals, hashCode or copy.
         */
        external get

    /**
     * The [date][Instant] when this log happened.
     */
    override val date: Instant
        external get

    /**
     * Only level and description reach the native state builder. The result is then applied to
     * this instance.
     */
    init {
        `$ipp_c$Ed22fb7ac`(this, `$ipp_c$Bd22fb7ac`(level, description))
    }

    /**
     * Loaded when the companion initializes, before its native functions run.
     */
    private companion object {
        init {
            System.loadLibrary("ipp_c")
            Loader.l(432808695)
        }

        // region native functions for internal use
        @JvmStatic
        private external fun `$ipp_c$Bd22fb7ac`(level: LogLevel, description: String?): Array<Any?>

        @JvmStatic
        private external fun `$ipp_c$Ed22fb7ac`(target: Any, state: Any)
        // endregion
    }
}
