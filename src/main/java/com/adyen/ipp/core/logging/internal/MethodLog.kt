package com.adyen.ipp.core.logging.internal

import com.adyen.ipp.core.logging.api.LogLevel
import com.adyen.ipp.core.logging.api.LogcatLog
import com.adyen.ipp.core.logging.api.RemoteLog
import ipp_c.Loader
import java.time.Instant

/**
 * Log of a method call with its extra data.
 */
internal data class MethodLog(
    override val tag: String?,
    val method: String?,
    val extra: List<Any?>? = null,
) : LogcatLog, RemoteLog {
    /**
     * The log [level], always [LogLevel.Debug] for method logs.
     */
    override lateinit var level: LogLevel.Debug
        /**
         * The type is narrowed to LogLevel.Debug, so whatever is assigned here is always Debug.
         */
        private set

    /**
     * The [category][RemoteLog.category] of this log.
     */
    override lateinit var category: String
        private set

    /**
     * The [description][RemoteLog.description] of this log.
     */
    override lateinit var description: String
        private set

    /**
     * The [message] of this log.
     */
    override lateinit var message: String
        private set

    /**
     * The [date][Instant] when this log happened.
     */
    override val date: Instant
        /**
         * date and throwable have no backing fields. Both come from native getters, and throwable
         * is not a constructor parameter.
         */
        external get

    /**
     * Optional [throwable][Throwable] of this log.
     */
    override val throwable: Throwable?
        external get

    /**
     * Only tag, method and extra are passed in. level, category, description and message must be
     * assigned by this call before they are read. equals, hashCode and copy use only tag, method
     * and extra.
     */
    init {
        `$ipp_c$Eb90c0af2`(this, `$ipp_c$Bb90c0af2`(tag, method, extra))
    }

    /**
     * Loaded when the companion initializes, before its native functions run.
     */
    private companion object {
        init {
            System.loadLibrary("ipp_c")
            Loader.l(2007269882)
        }

        // region native functions for internal use
        @JvmStatic
        private external fun `$ipp_c$Bb90c0af2`(tag: String?, method: String?, extra: List<Any?>?): Array<Any?>

        @JvmStatic
        private external fun `$ipp_c$Eb90c0af2`(target: Any, state: Any)
        // endregion
    }
}
