@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.adyen.ipp.networking

import com.adyen.ipp.networking.api.data.KtorPosApi
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.util.reflect.TypeInfo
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
        val call: suspend KtorPosApi.(HttpClient, TypeInfo, String, HttpRequestBuilder.() -> Unit) -> Any =
            { client, typeInfo, tag, block -> client.performTransactionRequest<Any>(typeInfo, tag, block) }
        val result = (call as Function6<KtorPosApi, Any?, Any?, Any?, Any?, Continuation<Any?>, Any?>)(api, null, null, null, null, this)

        // Anything but the suspension marker is the Result, already boxed by the call.
        if (result === COROUTINE_SUSPENDED) {
            return result
        }
        return result
    }
}
