@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.common

import com.github.michaelbull.result.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Holds the state of getKioskPinInputAlignmentFromParameters_Zyo9ksc between suspensions. The
 * receiver calls that function again with this object, which keeps the label and the last result.
 */
class KioskPinAlignmentContinuation(@JvmField val receiver:KioskModeDataSourceImpl,completion:Continuation<Any?>?):ContinuationImpl(completion) {
    @JvmField var savedReceiver:KioskModeDataSourceImpl? = null
    @JvmField var result:Any? = null
    @JvmField var label:Int = 0
    override fun invokeSuspend(result:kotlin.Result<Any?>):Any? {
        this.result = result.value
        // The sign bit tells the state machine that it is being resumed.
        this.label = (this.label) or (Integer.MIN_VALUE)
        // Once getKioskPinInputAlignmentFromParameters has been started, a resumption carries its outcome
        // back here.
        if ((this.label and Integer.MAX_VALUE) != 0) {
            return result.getOrThrow()
        }
        this.label = this.label or 1
        val resume: suspend () -> Any? = { receiver.getKioskPinInputAlignmentFromParameters() }
        val value = resume.startCoroutineUninterceptedOrReturn(this)
        if(value === COROUTINE_SUSPENDED) {
            return value
        }
        // When the call finishes without suspending, its value, already a Result, goes back to the
        // caller as it is.
        return value
    }
}
