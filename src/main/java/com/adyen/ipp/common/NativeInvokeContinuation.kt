/*
 * Continuation for PaymentContext2 whose invokeSuspend is an external native method; the
 * companion's init block runs when the class is initialized, before any invokeSuspend call can
 * reach native code.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.common

import ipp_pc.Loader
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class NativeInvokeContinuation(
    val `this$0`: PaymentContext2,
    `$completion`: Continuation<Any?>?
) :
    ContinuationImpl(`$completion`) {
    var result: Any? = null
    var label = 0

    external override fun invokeSuspend(res: kotlin.Result<Any?>): Any?

    companion object {
        init {
            // loads the native code backing this class
            Loader.l(848396912)
        }
    }
}
