/*
 * AttestationValidator built from an AttestationService and a SystemTime clock. The constructor
 * passes both to native code that fills the fields, and both validate overloads are native as
 * well.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.monitoring

import com.adyen.ipp.core.android.SystemTime
import ipp_maa.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class AttestationTimeValidator(
    service: AttestationService?,
    time: SystemTime?
) : AttestationValidator {
    @JvmField
    var service: AttestationService? = null
    @JvmField
    var time: SystemTime? = null

    init {
        // The native side computes the field values and assigns them.
        val os = `$ipp_maa$Bb7427864`(service, time)
        // Keep this after the field declarations; initializers run in source order, and the = null
        // ones would otherwise overwrite these values.
        `$ipp_maa$Eb7427864`(this, os)
    }

    /**
     * Returns a nullable Boolean, so callers have three outcomes to handle, not two.
     */
    external override fun validate(state: ScanState): Boolean?

    external override fun validate(request: SampleStore, continuation: ContinuationImpl): Any?

    companion object {
        init {
            // Loads the native code for this class.
            Loader.l(-1680829489)
        }

        @JvmStatic
        private external fun `$ipp_maa$Bb7427864`(service: AttestationService?, time: SystemTime?): Array<Any?>?

        @JvmStatic
        private external fun `$ipp_maa$Eb7427864`(target: Any?, values: Any?)
    }
}
