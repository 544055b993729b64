/*
 * Ktor-based client for report and status calls, with request building, sending and error handling
 * in native code. The public constructor runs the native builder first. The private constructor
 * reads index 2 as the Logger and index 4 as the helper for the KtorPosApi superclass. The init
 * block then passes the same array to a second native call that fills logger and httpClient. The
 * two private companion factories wrap configureReportRequest and configureStatusRequest as
 * HttpRequestBuilder lambdas bound to one gateway and its argument.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.monitoring

import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.networking.api.data.KtorPosApi
import com.adyen.ipp.networking.api.model.ApiError
import com.adyen.ipp.networking.api.repository.TraceParentPspReferenceRepositoryHelper
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpResponse
import ipp_maa.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * The native builder fixes the array layout. A different order or a shorter array makes these
 * casts throw ClassCastException or ArrayIndexOutOfBoundsException before the object exists.
 */
class AttestationGateway private constructor(
    os: Array<Any?>,
) : KtorPosApi(os[2] as Logger, os[4] as TraceParentPspReferenceRepositoryHelper), Config2 {
    @JvmField var logger: Logger? = null
    @JvmField var httpClient: HttpClient? = null

    // The native part builds the super arguments and the field values.
    constructor(
        logger: Logger,
        client: HttpClient,
        helper: TraceParentPspReferenceRepositoryHelper,
    ) : this(`$ipp_maa$B883745d4`(logger, client, helper))

    init {
        // This runs after the superclass constructor, so KtorPosApi is already set up when the
        // fields are assigned.
        `$ipp_maa$E883745d4`(this, os)
    }

    external fun sendReport(request: ReportEntry, continuation: ContinuationImpl): Any?

    external fun requestStatus(credentials: CredentialsStore, continuation: ContinuationImpl): Any?

    external override suspend fun handleError(response: HttpResponse): ApiError

    companion object {
        init {
            Loader.l(389929112)
        }

        @JvmStatic
        private external fun `$ipp_maa$B883745d4`(
            logger: Logger,
            client: HttpClient,
            helper: TraceParentPspReferenceRepositoryHelper,
        ): Array<Any?>

        @JvmStatic
        private fun `$ipp_maa$C235e09e0`(
            gateway: AttestationGateway,
            credentials: CredentialsStore,
        ): (HttpRequestBuilder) -> Unit = { builder -> configureStatusRequest(gateway, credentials, builder) }

        @JvmStatic
        private fun `$ipp_maa$C964c21ff`(
            gateway: AttestationGateway,
            request: ReportEntry,
        ): (HttpRequestBuilder) -> Unit = { builder -> configureReportRequest(gateway, request, builder) }

        @JvmStatic
        private external fun `$ipp_maa$E883745d4`(instance: Any?, values: Any?)

        @JvmStatic
        external fun configureReportRequest(
            gateway: AttestationGateway,
            request: ReportEntry,
            builder: HttpRequestBuilder,
        ): Unit

        @JvmStatic
        external fun configureStatusRequest(
            gateway: AttestationGateway,
            credentials: CredentialsStore,
            builder: HttpRequestBuilder,
        ): Unit
    }
}
