/*
 * Suspending lambda owned by a RequestInterceptor, shaped like a Ktor Send hook. invoke receives a
 * Send.Sender, an HttpRequestBuilder and a continuation, and the native invokeSuspend does the
 * work.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.adyen.ipp.networking

import io.ktor.client.plugins.api.Send
import io.ktor.client.request.HttpRequestBuilder
import ipp_n.Loader
import ipp_n.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Index 1 of values must be a Value whose i is the arity, and index 2 must be the completion. The
 * native builder called from the secondary constructor produces this array.
 */
class SendInterceptorLambda private constructor(
    @JvmField val owner: RequestInterceptor,
    values: Array<Any?>,
) : SuspendLambda((values[1] as Value).i, values[2] as Continuation<Any?>?), Function3<Any?, Any?, Any?, Any?> {

    // The arity and completion handed to the superclass come from the native library.
    constructor(owner: RequestInterceptor, continuation: Continuation<Any?>?) :
        this(owner, `$ipp_n$B33ee5684`(owner, continuation))

    @JvmField var label: Int = 0

    /**
     * Starts null; like label, it is a plain JVM field that native code can reach without
     * accessors.
     */
    @JvmField var sender: Send.Sender? = null

    @JvmField var requestBuilder: HttpRequestBuilder? = null

    init {
        `$ipp_n$E33ee5684`(this, values)
    }

    external override fun invoke(sender: Any?, requestBuilder: Any?, continuation: Any?): Any?

    external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            System.loadLibrary("ipp_n")
            Loader.l(-1300141749)
        }

        @JvmStatic
        private external fun `$ipp_n$B33ee5684`(owner: RequestInterceptor?, continuation: Continuation<Any?>?): Array<Any?>

        @JvmStatic
        private external fun `$ipp_n$E33ee5684`(target: Any?, values: Any?)
    }
}
