/*
 * Callback2 built from an AttestationGateway and a Logger. The constructor passes both to native
 * code that sets the two public fields, and its only instance method is native.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.monitoring

import com.adyen.ipp.core.logging.api.Logger
import ipp_maa.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class Callback2Impl(
    service: AttestationGateway?,
    logger: Logger?
) : Callback2 {
    @JvmField
    var service: AttestationGateway? = null
    @JvmField
    var logger: Logger? = null

    init {
        // The native side computes the field values and assigns them.
        val os = `$ipp_maa$B68d897d9`(service, logger)
        // Sits below the fields on purpose: in source order their = null initializers run first,
        // and this call then fills them.
        `$ipp_maa$E68d897d9`(this, os)
    }

    external fun a(result: ReportEntry?, continuation: ContinuationImpl?): Any?

    companion object {
        init {
            // Loads the native code for this class.
            Loader.l(-1930882450)
        }

        @JvmStatic
        private external fun `$ipp_maa$B68d897d9`(service: AttestationGateway?, logger: Logger?): Array<Any?>?

        @JvmStatic
        private external fun `$ipp_maa$E68d897d9`(target: Any?, values: Any?)
    }
}
