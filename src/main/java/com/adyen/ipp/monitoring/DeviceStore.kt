/*
 * Holds an AttestationState source, a Logger and a Mutex, all set by native code at construction.
 * Its instance methods are native as well, and each of them takes the caller's continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.monitoring

import com.adyen.ipp.core.logging.api.Logger
import ipp_maa.Loader
import kotlinx.coroutines.sync.Mutex
import kotlin.coroutines.jvm.internal.ContinuationImpl

class DeviceStore(
    remoteSource: AttestationState?,
    logger: Logger?
) {
    @JvmField
    var remoteSource: AttestationState? = null
    @JvmField
    var logger: Logger? = null
    /**
     * Not passed in, so its value comes only from the native constructor step; a kotlinx Mutex is
     * not reentrant.
     */
    @JvmField
    var mutex: Mutex? = null

    init {
        // The native side computes the field values and assigns them.
        val os = `$ipp_maa$B603b436e`(remoteSource, logger)
        // Keep this below the field declarations, whose = null initializers run first in source
        // order.
        `$ipp_maa$E603b436e`(this, os)
    }

    external fun a(continuation: ContinuationImpl?): Any?

    external fun b(continuation: ContinuationImpl?): Any?

    external fun c(continuation: ContinuationImpl?): Any?

    companion object {
        init {
            // Loads the native code for this class.
            Loader.l(-1595487442)
        }

        @JvmStatic
        private external fun `$ipp_maa$B603b436e`(remoteSource: AttestationState?, logger: Logger?): Array<Any?>?

        @JvmStatic
        private external fun `$ipp_maa$E603b436e`(target: Any?, values: Any?)
    }
}
