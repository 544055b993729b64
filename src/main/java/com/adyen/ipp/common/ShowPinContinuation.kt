@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.common

import com.github.michaelbull.result.Result
import kotlin.coroutines.Continuation
import com.adyen.ipp.api.internal.ui.pin.PinScreenContent
import java.util.Locale
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation that holds the saved state of a suspended showPin call in PinHelperImpl.
 */
class ShowPinContinuation(
    val `this$0`: PinHelperImpl,
    `$completion`: Continuation<Any?>?
) :
    ContinuationImpl(`$completion`) {
    var content: PinScreenContent? = null
    var locale: Locale? = null
    var timeout = 0
    var panToken: String? = null
    var enableBypass = false
    var result: Any? = null
    var label = 0

    override fun invokeSuspend(res: kotlin.Result<Any?>): Any? {
        result = res
        // Setting the sign bit marks this continuation as resumed while the lower bits keep the
        // saved state.
        label = label or Integer.MIN_VALUE
        // Once showPin has been started, a resumption carries its outcome back here.
        if ((label and Integer.MAX_VALUE) != 0) {
            return res.getOrThrow()
        }
        label = label or 1
        val resume: suspend () -> Any? = { `this$0`.showPin(content!!, locale!!, timeout, panToken!!, enableBypass) }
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
