package com.adyen.ipp.networking

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder

/**
 * Intercepts an outgoing request before it is sent; HttpAuthPlugin implements it natively.
 */
public interface HttpRequestInterceptor {
    public suspend fun a(request: HttpRequestBuilder, content: Any?, client: HttpClient): Any?
}
