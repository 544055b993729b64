package com.adyen.ipp.networking.api.channel

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpResponse
import io.ktor.http.Url
import io.ktor.util.Attributes
import io.ktor.util.reflect.TypeInfo

/**
 * Encrypts requests to, and decrypts responses from, the endpoints that use a secure channel.
 */
interface SecureChannelInterceptor {

    suspend fun authenticate(context: Attributes): Any?

    fun initialize(headers: Map<Regex, ChannelPurpose>)

    suspend fun handleRequest(request: HttpRequestBuilder, body: Any, client: HttpClient): Any?

    suspend fun handleResponse(requestUrl: Url, requestType: TypeInfo, response: HttpResponse, body: Any): Any?
}
