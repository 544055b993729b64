@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.common

import com.github.michaelbull.result.Result
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref

/**
 * Holds the state of fetchCombinedKeys between suspensions. savedRef keeps a captured reference
 * across a resumption.
 */
class ObjectRefContinuation(@JvmField val receiver:CombinedKeyLoader,completion:ContinuationImpl?):ContinuationImpl(completion) {
    @JvmField var savedRef:Ref.ObjectRef<*>? = null
    @JvmField var result:Any? = null
    @JvmField var label:Int = 0
    override fun invokeSuspend(result:kotlin.Result<Any?>):Any? {
        this.result = result.value
        // The sign bit tells the state machine that it is being resumed.
        this.label = (this.label) or (Integer.MIN_VALUE)
        // Once the call has been started, a resumption carries its outcome back here.
        if ((this.label and Integer.MAX_VALUE) != 0) {
            return result.getOrThrow()
        }
        this.label = this.label or 1
        val resume: suspend () -> Any? = { receiver.fetchCombinedKeys() }
        val value = resume.startCoroutineUninterceptedOrReturn(this)
        if(value === COROUTINE_SUSPENDED) {
            return value
        }
        // When the call finishes without suspending, its value goes back to the caller as it is.
        return value
    }
}
