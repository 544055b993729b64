// ContinuationImpl is internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.networking

import io.ktor.client.request.HttpRequestBuilder
import ipp_n.Loader
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Frame for a suspending call on HttpAuthPlugin that keeps a Ktor HttpRequestBuilder and one
 * untyped value alongside result and label.
 */
public class HttpRequestContinuation1(
    @JvmField public val owner: HttpAuthPlugin,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    /**
     * HttpRequestBuilder is mutable, so a reference kept here also sees any changes made to that
     * builder after it was stored.
     */
    @JvmField public var requestBuilder: HttpRequestBuilder? = null

    @JvmField public var value: Any? = null

    @JvmField public var result: Any? = null

    @JvmField public var label: Int = 0

    public override external fun invokeSuspend(result: Result<Any?>): Any?

    public companion object {
        init {
            System.loadLibrary("ipp_n")
            Loader.l(-1592552111)
        }
    }
}
