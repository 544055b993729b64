// ContinuationImpl is internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.networking

import com.adyen.ipp.core.logging.api.Logger
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HeadersBuilder
import ipp_n.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * HttpRequestInterceptor whose interception method, the suspend override of a, and its helper a
 * are native. Construction sends tokenProvider and logger through the two companion routines.
 */
public class HttpAuthPlugin(
    tokenProvider: ApiConfig2,
    logger: Logger,
) : HttpRequestInterceptor {
    @JvmField public var tokenProvider: ApiConfig2? = null

    @JvmField public var logger: Logger? = null

    init {
        val values = `$ipp_n$B02c4d259`(tokenProvider, logger)
        `$ipp_n$E02c4d259`(this, values)
    }

    /**
     * A ContinuationImpl parameter with an Any? return is the compiled shape of a suspend
     * function, so COROUTINE_SUSPENDED means the result comes later through continuation.
     */
    public external fun a(
        apiConfig: ApiConfig2,
        continuation: ContinuationImpl?
    ): Any?

    public override external suspend fun a(
        request: HttpRequestBuilder,
        content: Any?,
        client: HttpClient
    ): Any?

    public companion object {
        init {
            System.loadLibrary("ipp_n")
            Loader.l(-301122876)
        }

        @JvmStatic
        private external fun `$ipp_n$B02c4d259`(tokenProvider: ApiConfig2, logger: Logger): Array<Any?>

        // Wraps [a] as a lambda that applies an authentication result to request headers.
        @JvmStatic
        private fun headerTransform(authResult: AuthResult): (HeadersBuilder) -> Unit =
            { headers -> a(authResult, headers) }

        @JvmStatic
        private external fun `$ipp_n$E02c4d259`(target: Any?, values: Any?)

        // @JvmStatic also emits a static method on HttpAuthPlugin itself, so Java and native
        // callers need no Companion reference.
        @JvmStatic
        public external fun a(authResult: AuthResult, headers: HeadersBuilder): Unit
    }
}
