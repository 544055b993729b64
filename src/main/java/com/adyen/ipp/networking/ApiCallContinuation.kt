@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.adyen.ipp.networking

import com.adyen.ipp.networking.api.data.KtorPosApi
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class ApiCallContinuation(@JvmField val owner: KtorPosApi, continuation: Continuation<Any?>?) : ContinuationImpl(continuation) {
    @JvmField var code: Int = 0
    @JvmField var path: String? = null
    var result: Result<Any?> = Result.success(null)

    @JvmField var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Setting the sign bit flags a resume while the step stays in the low bits. For example,
        // label 1 becomes -2147483647.
        this.label = label or Int.MIN_VALUE
        // This object keeps no response for handleError, so a resumption carries the outcome of the
        // call already started with it back to the caller.
        return result.getOrThrow()
    }
}
