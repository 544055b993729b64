/*
 * Wraps KtorPosApi.handleError, bound to one api instance, as a two-argument function value that
 * starts the suspending call directly on the caller's continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_INTERFACE")

package com.adyen.ipp.networking

import com.adyen.ipp.networking.api.data.KtorPosApi
import com.adyen.ipp.networking.api.model.ApiError
import io.ktor.client.statement.HttpResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendFunction
import kotlin.jvm.internal.FunctionReferenceImpl

class HandleErrorReference(
    api: KtorPosApi,
) : FunctionReferenceImpl(2, api, KtorPosApi::class.java, "handleError", "handleError(Lio/ktor/client/statement/HttpResponse;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0),
    Function2<Any?, Any?, Any?>,
    SuspendFunction {

    /**
     * p1 must be an HttpResponse and p2 the caller's continuation, or the casts throw
     * ClassCastException. The result is either the ApiError or COROUTINE_SUSPENDED; in the second
     * case the ApiError arrives through p2 later.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val handleError: suspend (HttpResponse) -> ApiError = (receiver as KtorPosApi)::handleError
        val result = handleError.startCoroutineUninterceptedOrReturn(p1 as HttpResponse, p2 as Continuation<ApiError>)
        return result
    }
}
