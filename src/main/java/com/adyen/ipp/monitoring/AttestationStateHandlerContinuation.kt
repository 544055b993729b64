/*
 * Suspension frame of AttestationStateHandlerImpl that holds a Class reference, a value and a done
 * flag across suspensions.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.monitoring

import ipp_maa.Loader
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class AttestationStateHandlerContinuation(
    @JvmField val owner: AttestationStateHandlerImpl?,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    @JvmField
    var type: Class<*>? = null
    @JvmField
    var value: Any? = null
    /**
     * Starts false in each new frame; because it is a field, it keeps its value from one resume to
     * the next.
     */
    @JvmField
    var done = false
    @JvmField
    var label = 0

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            // Loads the native code for this class.
            Loader.l(1171436457)
        }
    }
}
