@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.common

import com.github.michaelbull.result.Result
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation that holds the saved value and request of a suspended storeKeyPair call in
 * CombinedKeyLoader.
 */
class ProcessContinuation(
    val `this$0`: CombinedKeyLoader,
    `$completion`: ContinuationImpl
) :
    ContinuationImpl(`$completion`) {
    var value: Any? = null
    var request: KeyMaterial? = null
    var result: Any? = null
    var label = 0

    override fun invokeSuspend(res: kotlin.Result<Any?>): Any? {
        result = res
        // Setting the sign bit marks this continuation as resumed while the lower bits keep the
        // saved state.
        label = label or Integer.MIN_VALUE
        // Once storeKeyPair has been started, a resumption carries its outcome back here.
        if ((label and Integer.MAX_VALUE) != 0) {
            return res.getOrThrow()
        }
        label = label or 1
        val keyPair = request
        val resume: suspend () -> Any? = { `this$0`.storeKeyPair(keyPair!!) }
        val outcome = resume.startCoroutineUninterceptedOrReturn(this)
        // The suspension marker must pass back unwrapped, or callers would treat it as a finished
        // value.
        if (outcome === COROUTINE_SUSPENDED) {
            return outcome
        }
        // When the call finishes without suspending, its value, already a Result, goes back to the
        // caller as it is.
        return outcome
    }
}
