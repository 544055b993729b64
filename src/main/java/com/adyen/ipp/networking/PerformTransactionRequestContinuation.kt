@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.adyen.ipp.networking

import com.adyen.ipp.networking.api.data.KtorPosApi
import com.github.michaelbull.result.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.ContinuationImpl

class PerformTransactionRequestContinuation<T>(@JvmField val api: KtorPosApi, continuation: Continuation<Any?>?) : ContinuationImpl(
    continuation) {
    var result: kotlin.Result<Any?> = kotlin.Result.success(null)
    @JvmField var label: Int = 0

    override fun invokeSuspend(result: kotlin.Result<Any?>): Any? {
        this.result = result
        this.label = label or Int.MIN_VALUE
        // Same re-entry as PerformRequestContinuation: null arguments, with state carried by this
        // continuation.
        val result = api.performTransactionRequest_iWd_AH8(null, null, null, null, this)

        // Anything but the suspension marker is an unboxed Result and gets wrapped by box_impl.
        if (result === COROUTINE_SUSPENDED) {
            return result
        }
        return Result.box_impl(result)
    }
}
