@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.monitoring

import ipp_maa.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class AttestationTokenValidator(
    service: AttestationService?
) : AttestationValidator {
    /**
     * Null until the native call in init assigns it; the parameter itself is not kept.
     */
    @JvmField
    var service: AttestationService? = null

    /**
     * The values array must come from the first call, and the second writes it into this instance.
     */
    init {
        // The native side computes the field values and assigns them.
        val os = `$ipp_maa$B351d7ddb`(service)
        `$ipp_maa$E351d7ddb`(this, os)
    }

    external override fun a(state: ScanState?): Boolean?

    external override fun a(request: SampleStore?, continuation: ContinuationImpl?): Any?

    companion object {
        init {
            // Loads the native code for this class.
            Loader.l(-1638995829)
        }

        @JvmStatic
        private external fun `$ipp_maa$B351d7ddb`(service: AttestationService?): Array<Any?>?

        @JvmStatic
        private external fun `$ipp_maa$E351d7ddb`(target: Any?, values: Any?)
    }
}
