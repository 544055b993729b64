/*
 * Suspension frame for a coroutine of AttestationTimeValidator, keeping a SampleStore request and
 * a result across suspensions.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.monitoring

import ipp_maa.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class AttestationTimeValidatorContinuation(
    @JvmField val owner: AttestationTimeValidator?,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    @JvmField
    var request: SampleStore? = null
    /**
     * Inside invokeSuspend the parameter named result hides this field, so Kotlin code there would
     * need this.result to reach it.
     */
    @JvmField
    var result: Any? = null
    @JvmField
    var label = 0

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            // Loads the native code for this class.
            Loader.l(-1059532617)
        }
    }
}
