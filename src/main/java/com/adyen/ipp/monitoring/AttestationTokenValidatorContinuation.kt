/*
 * Suspension frame for a coroutine of AttestationTokenValidator, holding a SampleStore request and
 * a result between resumptions.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.monitoring

import ipp_maa.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class AttestationTokenValidatorContinuation(@JvmField val owner: AttestationTokenValidator?,
                                            completion: ContinuationImpl?) : ContinuationImpl(completion) {
    @JvmField
    var request: SampleStore? = null
    /**
     * The invokeSuspend parameter shares this name, so within that method the bare name result
     * means the parameter, and this field needs this.result.
     */
    @JvmField
    var result: Any? = null
    @JvmField
    var label = 0

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            // Loads the native code for this class.
            Loader.l(1875671174)
        }
    }
}
