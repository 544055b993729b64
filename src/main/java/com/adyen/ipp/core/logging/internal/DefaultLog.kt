package com.adyen.ipp.core.logging.internal

import com.adyen.ipp.core.logging.api.LogLevel
import com.adyen.ipp.core.logging.api.LogcatLog
import com.adyen.ipp.core.logging.api.RemoteLog
import ipp_c.Loader
import java.time.Instant

/**
 * Data source for [LogcatLog] and [RemoteLog] log data.
 */
internal data class DefaultLog(
    override val level: LogLevel,
    override val tag: String?,
    override val message: String?,
    override val throwable: Throwable? = null,
) : LogcatLog, RemoteLog {
    /**
     * The [date][Instant] when this log happened.
     */
    override val date: Instant
        /**
         * There is no backing field. Every read goes to the native getter.
         */
        external get

    /**
     * The [category][RemoteLog.category] of this log.
     */
    override lateinit var category: String
        /**
         * category and description can only be assigned inside this class. The init block has to
         * set them, or any read throws UninitializedPropertyAccessException.
         */
        private set

    /**
     * The [description][RemoteLog.description] of this log.
     */
    override lateinit var description: String
        private set

    /**
     * Runs once per construction. A state array built from the constructor arguments is applied to
     * this instance. As a data class, equals, hashCode and copy use only level, tag, message and
     * throwable, not date.
     */
    init {
        `$ipp_c$Ed79c18ac`(this, `$ipp_c$Bd79c18ac`(level, tag, message, throwable))
    }

    private companion object {
        init {
            // Loaded when the companion initializes, before any native function of this class
            // runs.
            System.loadLibrary("ipp_c")
            Loader.l(-1985298586)
        }

        // region native functions for internal use
        @JvmStatic
        private external fun `$ipp_c$Bd79c18ac`(
            level: LogLevel,
            tag: String?,
            message: String?,
            throwable: Throwable?
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_c$Ed79c18ac`(target: Any, state: Any)
        // endregion
    }
}
