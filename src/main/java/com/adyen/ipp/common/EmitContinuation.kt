@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.common

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class EmitContinuation(
    val `this$0`: FilterCollector<ProtoBuf>,
    `$completion`: Continuation<Any?>?
) :
    ContinuationImpl(`$completion`) {
    var result: Any? = null
    var label = 0

    override fun invokeSuspend(res: kotlin.Result<Any?>): Any? {
        result = res
        // The sign bit marks a resumed call; whatever emit returns, including the suspension
        // marker, passes straight through.
        label = label or Integer.MIN_VALUE
        return `this$0`.emit(null, this)
    }
}
