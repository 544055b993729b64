/*
 * Suspension frame for a coroutine of AttestationStateLocalStore, keeping the instance and a value
 * in fields so they outlive a suspension.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.monitoring

import ipp_maa.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Its completion must be a ContinuationImpl rather than any Continuation, which limits the callers
 * that can chain into it.
 */
class AttestationStateLocalStoreContinuation(
    @JvmField val owner: AttestationStateLocalStore?,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    @JvmField
    var instance: AttestationStateLocalStore? = null
    @JvmField
    var value: Any? = null
    @JvmField
    var label = 0

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            // Loads the native code for this class.
            Loader.l(1751586157)
        }
    }
}
