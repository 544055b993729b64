@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.adyen.ipp.networking

import com.adyen.ipp.networking.api.data.KtorPosApi
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class PerformTransactionRequestContinuation<T>(@JvmField val api: KtorPosApi, continuation: Continuation<Any?>?) : ContinuationImpl(
    continuation) {
    var result: kotlin.Result<Any?> = kotlin.Result.success(null)
    @JvmField var label: Int = 0

    override fun invokeSuspend(result: kotlin.Result<Any?>): Any? {
        this.result = result
        this.label = label or Int.MIN_VALUE
        // As in PerformRequestContinuation, this object keeps none of the request's arguments, so a
        // resumption carries the outcome of the request already started with it back to the caller.
        return result.getOrThrow()
    }
}
