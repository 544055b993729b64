/*
 * Minimal suspension frame for a coroutine of CryptoError, holding only a value and the label
 * between resumptions.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.monitoring

import ipp_maa.Loader
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class CryptoErrorContinuation(
    @JvmField val owner: CryptoError?,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    @JvmField
    var value: Any? = null
    @JvmField
    var label = 0

    /**
     * Re-entered on each resume, with only label and value carried over from earlier calls.
     */
    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            // Loads the native code for this class.
            Loader.l(-1091785954)
        }
    }
}
