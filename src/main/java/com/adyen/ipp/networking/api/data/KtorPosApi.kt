/*
 * Base class for POS API clients built on Ktor. Requests go through a shared ApiRequestExecutor,
 * which is given this object's error handling. Its HttpClient and HttpRequestBuilder extensions
 * can only be called inside a KtorPosApi scope, such as a subclass. Requests come in two kinds,
 * plain and authenticated. The headers helper adds tracing and an optional attestation token.
 */
package com.adyen.ipp.networking.api.data

import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.networking.ApiRequestExecutor
import com.adyen.ipp.networking.HandleErrorReference
import com.adyen.ipp.networking.api.model.ApiError
import com.adyen.ipp.networking.api.model.ErrorResponseBody
import com.adyen.ipp.networking.api.repository.TraceParentPspReferenceRepositoryHelper
import com.github.michaelbull.result.Result
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpResponse
import io.ktor.util.reflect.TypeInfo

open class KtorPosApi(
    logger: Logger,
    traceParentPspReferenceRepositoryHelper: TraceParentPspReferenceRepositoryHelper
) {

    /**
     * HandleErrorReference(this) gives the executor a reference to this instance, so an overridden
     * handleError can take part.
     */
    private val requestHelper = ApiRequestExecutor(
        logger,
        traceParentPspReferenceRepositoryHelper,
        HandleErrorReference(this)
    )

    fun HttpRequestBuilder.applyHeaders(traceId: String? = null, attestationToken: String? = null) {
        // An explicit traceId wins. Otherwise a fresh trace parent comes from the helper, and the
        // !! throws if that helper is null.
        headers.append("traceparent", traceId ?: requestHelper.traceParentHelper!!.getTraceParent())
        if (attestationToken != null) {
            headers.append("Attestation-Token", attestationToken)
        }
    }

    /**
     * The body is read as a nullable ErrorResponseBody, so an HttpError is still built when no
     * error body is given.
     */
    open suspend fun handleError(resp: HttpResponse): ApiError = ApiError.HttpError(
        resp.status.value,
        "Request failed",
        resp.body<ErrorResponseBody?>()
    )

    suspend fun <T : Any> HttpClient.performRequest(
        typeInfo: TypeInfo,
        tag: String,
        block: HttpRequestBuilder.() -> Unit
    ): Result<T, ApiError> {
        // The plain path goes through sendRequest, while performTransactionRequest goes through
        // sendAuthenticatedRequest instead.
        return requestHelper.sendRequest(this, typeInfo, tag, block)
    }


    suspend fun <T : Any> HttpClient.performTransactionRequest(
        typeInfo: TypeInfo,
        tag: String,
        block: HttpRequestBuilder.() -> Unit
    ): Result<T, ApiError> {
        return requestHelper.sendAuthenticatedRequest(
            this,
            typeInfo,
            tag,
            block
        )
    }
}
