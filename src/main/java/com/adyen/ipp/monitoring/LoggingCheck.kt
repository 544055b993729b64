// ContinuationImpl is internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.monitoring

import com.adyen.ipp.core.logging.api.Logger
import ipp_maa.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

/** Attestation validator that holds a logger. */
class LoggingCheck(
    logger: Logger,
) : AttestationValidator {

    /**
     * Only the native step in init assigns it. An earlier read throws
     * UninitializedPropertyAccessException.
     */
    lateinit var logger: Logger

    init {
        // Fields are filled in natively from the state built for the constructor arguments.
        val state = `$ipp_maa$B52d5489d`(logger)
        `$ipp_maa$E52d5489d`(this, state)
    }

    external override fun validate(context: ScanState): Boolean?

    external override fun validate(sample: SampleStore, continuation: ContinuationImpl): Any?

    companion object {
        // Runs on class initialization, so the native calls in init are already registered.
        init {
            // Registers the native implementations of this class.
            Loader.l(1504650040)
        }

        @JvmStatic
        private external fun `$ipp_maa$B52d5489d`(logger: Logger): Array<Any?>

        @JvmStatic
        private external fun `$ipp_maa$E52d5489d`(target: Any?, state: Any?)
    }
}
