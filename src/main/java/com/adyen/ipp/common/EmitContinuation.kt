/*
 * Drives one suspending emit call on the held FilterCollector: the event is put in value first,
 * then invokeSuspend starts emit with this object as its continuation, and a later resumption
 * hands back emit's outcome.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.common

import kotlinx.serialization.protobuf.ProtoBuf
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl

class EmitContinuation(
    val `this$0`: FilterCollector<ProtoBuf>,
    `$completion`: Continuation<Any?>?
) :
    ContinuationImpl(`$completion`) {
    var value: GetPinEvent? = null
    var result: Any? = null
    var label = 0

    override fun invokeSuspend(res: kotlin.Result<Any?>): Any? {
        result = res
        // On the first pass, label 0 becomes 0x80000001; on resumption the masked label is 1, so
        // res is returned.
        label = label or Integer.MIN_VALUE
        // Once emit has been started, a resumption carries its outcome back here.
        if ((label and Integer.MAX_VALUE) != 0) {
            return res.getOrThrow()
        }
        label = label or 1
        val resume: suspend () -> Any? = { `this$0`.emit(value!!) }
        return resume.startCoroutineUninterceptedOrReturn(this)
    }
}
