/*
 * Models the result codes of a PIN screen as a sealed hierarchy of singleton objects, each
 * carrying an integer value and a way to log itself. Data is the code 0 result, Error objects log
 * at error level with their code, and Cancellation covers user cancel, timeout and an Insecure
 * branch. A caller holding a status calls printToLog with a logger and tag to record it.
 */
package com.adyen.ipp.api.internal.pin

import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.e
import com.adyen.ipp.core.logging.api.i

/**
 * Each subclass overrides value with its own constructor argument, so value always reads the code
 * passed to the most specific class.
 */
internal sealed class PinResultStatus(open val value: Int) {

    /** Writes a short description of this result to [logger] under [tag]. */
    abstract fun printToLog(logger: Logger, tag: String)

    data object Data : PinResultStatus(0) {
        override fun printToLog(logger: Logger, tag: String) {
            logger.i(tag, "PIN Screen had data result")
        }
    }

    /**
     * Every Error object inherits this one printToLog, so a new error code logs at error level
     * with its number unless it overrides it.
     */
    sealed class Error(override val value: Int) : PinResultStatus(value) {

        override fun printToLog(logger: Logger, tag: String) {
            logger.e(tag, "PIN Screen had error result code $value")
        }

        data object InvalidState : Error(4)

        data object InvalidFormat : Error(5)

        data object InvalidParameters : Error(6)

        data object OutOfMemory : Error(7)

        data object MissingChar : Error(8)

        data object GenericError : Error(17)
    }

    sealed class Cancellation(override val value: Int) : PinResultStatus(value) {

        data object UserCanceled : Cancellation(2) {
            override fun printToLog(logger: Logger, tag: String) {
                logger.i(tag, "PIN Screen had canceled result")
            }
        }

        data object Timeout : Cancellation(3) {
            override fun printToLog(logger: Logger, tag: String) {
                logger.i(tag, "PIN Screen had timed out result")
            }
        }

        /**
         * Insecure extends Cancellation, so any check for Cancellation also matches these eight
         * objects, which log at info level with their code.
         */
        sealed class Insecure(override val value: Int) : Cancellation(value) {

            override fun printToLog(logger: Logger, tag: String) {
                logger.i(tag, "PIN Screen had insecure result code $value")
            }

            data object DeveloperModeEnabled : Insecure(9)
            data object ScreenshotCapabilityEnabled : Insecure(10)
            data object AccessibilityEnabled : Insecure(11)
            data object FlagSecureDisabled : Insecure(12)
            data object LostFocus : Insecure(13)
            data object ScreenRecordingDetected : Insecure(14)
            data object WindowObscured : Insecure(15)
            data object WindowPartiallyObscured : Insecure(16)
        }
    }
}
