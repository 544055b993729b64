/*
 * Runs HTTP calls through a Ktor HttpClient for suspending callers and hands back Result<T,
 * ApiError>, with the request work in native methods of ipp_n. Construction passes the logger,
 * trace-parent helper and config to one native function, which returns an array. A second native
 * function then takes that array together with the instance and assigns the fields. sendRequest
 * and sendAuthenticatedRequest forward the caller's continuation to the external a and b. The
 * library is loaded on class initialization, before any instance exists.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.networking

import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.networking.api.repository.TraceParentPspReferenceRepositoryHelper

import com.adyen.ipp.networking.api.model.ApiError
import com.github.michaelbull.result.Result
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpResponse
import io.ktor.util.reflect.TypeInfo

import ipp_n.Loader

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl

class ApiRequestExecutor constructor(
    logger: Logger,
    traceParentHelper: TraceParentPspReferenceRepositoryHelper,
    config: HandleErrorReference
) {
    /**
     * These fields are declared above the init block, so their null initializers run first. If
     * init were moved above them, the initializers would run afterwards and overwrite with null
     * what the native step wrote.
     */
    @JvmField
    var logger: Logger? = null

    @JvmField
    var traceParentHelper: TraceParentPspReferenceRepositoryHelper? = null

    @JvmField
    var config: HandleErrorReference? = null

    init {
        // The field values are prepared and assigned by the native library.
        val values = `$ipp_n$B6926acff`(logger, traceParentHelper, config)
        `$ipp_n$E6926acff`(this, values)
    }

    /**
     * As the wrappers below use them, a and b must return either the final value or
     * COROUTINE_SUSPENDED. In the second case they must resume the given continuation later.
     */
    external fun a(
        client: HttpClient,
        typeInfo: TypeInfo,
        url: String,
        block: (Any?) -> Any?,
        continuation: ContinuationImpl
    ): Any?

    external fun a(
        client: HttpClient,
        url: String,
        block: (Any?) -> Any?,
        continuation: ContinuationImpl
    ): Any?

    external fun a(
        url: String,
        typeInfo: TypeInfo,
        response: HttpResponse,
        continuation: ContinuationImpl
    ): Any?

    external fun b(
        client: HttpClient,
        typeInfo: TypeInfo,
        url: String,
        block: (Any?) -> Any?,
        continuation: ContinuationImpl
    ): Any?

    /**
     * Suspend forms of the native a and b above: the caller's continuation is handed on to them.
     * b sends the authenticated variant.
     */
    suspend fun <T : Any> sendRequest(client: HttpClient, typeInfo: TypeInfo, url: String, block: HttpRequestBuilder.() -> Unit): Result<T, ApiError> =
        suspendCoroutineUninterceptedOrReturn<Any?> { a(client, typeInfo, url, block as (Any?) -> Any?, it as ContinuationImpl) } as Result<T, ApiError>

    /**
     * The caller's continuation must be a ContinuationImpl or the cast throws ClassCastException.
     * When b suspends, the outer cast applies to the value later resumed with. T is erased at
     * runtime, so the cast cannot check it.
     */
    suspend fun <T : Any> sendAuthenticatedRequest(client: HttpClient, typeInfo: TypeInfo, url: String, block: HttpRequestBuilder.() -> Unit): Result<T, ApiError> =
        suspendCoroutineUninterceptedOrReturn<Any?> { b(client, typeInfo, url, block as (Any?) -> Any?, it as ContinuationImpl) } as Result<T, ApiError>

    /**
     * Private companion whose init runs during class initialization, so ipp_n is loaded before the
     * constructor makes its two native calls.
     */
    private companion object {
        init {
            System.loadLibrary("ipp_n")
            Loader.l(624958684)
        }

        // Its returned array is passed unchanged to the E function in init, together with the new
        // instance.
        @JvmStatic
        private external fun `$ipp_n$B6926acff`(
            logger: Logger,
            helper: TraceParentPspReferenceRepositoryHelper,
            config: HandleErrorReference
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_n$E6926acff`(instance: Any?, values: Any?)
    }
}
