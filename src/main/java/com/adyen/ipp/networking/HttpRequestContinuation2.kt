// ContinuationImpl is internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.networking

import io.ktor.client.request.HttpRequestBuilder
import ipp_n.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Frame for a suspending call on HttpTransport holding a request builder, an AuthResult, a
 * SecureChannelHelperHolder and a byte array. Every slot is nullable and starts empty.
 */
public class HttpRequestContinuation2(
    @JvmField public val owner: HttpTransport,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
    @JvmField public var sourceOwner: HttpTransport? = null

    @JvmField public var requestBuilder: HttpRequestBuilder? = null

    @JvmField public var transformFn: AuthResult? = null

    @JvmField public var body: SecureChannelHelperHolder? = null

    /**
     * Assigning an array to this field stores a reference, not a copy, so later writes to that
     * array show through here.
     */
    @JvmField public var bodyBytes: ByteArray? = null

    @JvmField public var result: Any? = null

    @JvmField public var label: Int = 0

    public override external fun invokeSuspend(result: Result<Any?>): Any?

    public companion object {
        init {
            System.loadLibrary("ipp_n")
            Loader.l(-297657482)
        }
    }
}
