/*
 * Implements CheckoutPosApi on KtorPosApi, with every endpoint and every request-building step
 * declared external. The public constructor passes its three arguments to `$ipp_pc$B82a0d957`, and
 * the array that comes back feeds the private constructor. That constructor hands array elements 2
 * and 4 to the superclass, sets httpClient and logger to null, and then passes the instance and
 * the same array to `$ipp_pc$E82a0d957`. The companion's static initializer runs Loader.l before
 * any of this. The private block factories each wrap one `a` or `b` overload in a Function1 that
 * expects an HttpRequestBuilder.
 */
package com.adyen.ipp.common

import com.adyen.ipp.api.internal.configuration.ConfigurationResourcesResponse
import com.adyen.ipp.api.internal.configuration.ConfigurationResponse
import com.adyen.ipp.api.internal.keymanagement.model.CombinedKeyLoadingResponse
import com.adyen.ipp.api.internal.keymanagement.model.KeyLoadingRequest
import com.adyen.ipp.api.internal.payment.data.api.CheckoutPosApi
import com.adyen.ipp.api.internal.payment.data.api.model.enablement.EnablementTokenRequestData
import com.adyen.ipp.api.internal.payment.data.api.model.enablement.EnablementTokenResponse
import com.adyen.ipp.api.internal.payment.data.api.model.transaction.callback.TransactionCallbackRequest
import com.adyen.ipp.api.internal.payment.data.api.model.transaction.complete.TransactionCompleteRequest
import com.adyen.ipp.api.internal.payment.data.api.model.transaction.logs.LinesApiRequest
import com.adyen.ipp.api.internal.payment.data.api.model.transaction.nexo.NexoApiRequest
import com.adyen.ipp.api.internal.payment.data.api.model.transaction.response.TransactionResponse
import com.adyen.ipp.api.internal.payment.data.api.model.transaction.saf.TransactionSafRequest
import com.adyen.ipp.api.internal.payment.data.api.model.transaction.saf.TransactionSafResponse
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.networking.api.data.KtorPosApi
import com.adyen.ipp.networking.api.model.ApiError
import com.adyen.ipp.networking.api.repository.TraceParentPspReferenceRepositoryHelper
import com.github.michaelbull.result.Result
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpResponse
import ipp_pc.Loader

// The API calls and request builders are implemented in native code.
class CheckoutPosApiClient private constructor(fields: Array<Any?>) :
    KtorPosApi(
        fields[2] as Logger,
        fields[4] as TraceParentPspReferenceRepositoryHelper
    ),
    CheckoutPosApi {

    /**
     * No statement in this class assigns these fields.
     */
    @JvmField
    var httpClient: HttpClient? = null
    @JvmField
    var logger: Logger? = null

    /**
     * Kotlin runs property initializers and init blocks in source order. This call therefore comes
     * after httpClient and logger have been set to null, and anything stored in them earlier would
     * already have been overwritten.
     */
    init {
        `$ipp_pc$E82a0d957`(this, fields)
    }

    /**
     * The native setup runs inside the delegation argument, before the superclass constructor.
     */
    constructor(
        logger: Logger,
        httpClient: HttpClient,
        traceParentPspReferenceRepositoryHelper: TraceParentPspReferenceRepositoryHelper
    ) : this(
        `$ipp_pc$B82a0d957`(
            logger,
            httpClient,
            traceParentPspReferenceRepositoryHelper
        )
    )

    /**
     * The external functions below all override CheckoutPosApi suspend members. Failure is typed
     * as ApiError on the Result's error side.
     */
    external override suspend fun enable(
        enablementTokenRequestData: EnablementTokenRequestData
    ): Result<EnablementTokenResponse, ApiError>

    external override suspend fun loadCombinedKey(
        keyLoadingRequest: KeyLoadingRequest
    ): Result<CombinedKeyLoadingResponse, ApiError>

    /**
     * The attestationToken is passed separately from the request, as it also is for
     * transactionNexo, transactionComplete and transactionSaf.
     */
    external override suspend fun transactionCallback(
        callbackRequest: TransactionCallbackRequest,
        attestationToken: String
    ): Result<TransactionResponse, ApiError>

    /**
     * The argument order here is traceId, request, attestationToken. This differs from the
     * request-building overload, which takes the request first.
     */
    external override suspend fun transactionComplete(
        traceId: String,
        completeRequest: TransactionCompleteRequest,
        attestationToken: String
    ): Result<HttpResponse, ApiError>

    /**
     * Unlike transactionComplete and transactionSaf, traceId may be null here.
     */
    external override suspend fun transactionLogs(
        linesApiRequest: LinesApiRequest,
        traceId: String?
    ): Result<HttpResponse, ApiError>

    external override suspend fun transactionNexo(
        nexoApiRequest: NexoApiRequest,
        attestationToken: String
    ): Result<TransactionResponse, ApiError>

    /**
     * The request comes last here, after traceId and attestationToken.
     */
    external override suspend fun transactionSaf(
        traceId: String,
        attestationToken: String,
        request: TransactionSafRequest
    ): Result<TransactionSafResponse, ApiError>

    external override suspend fun configuration(): Result<ConfigurationResponse, ApiError>

    /**
     * On the JVM, a suspend lambda of two parameters is a Function3, because it also takes a
     * Continuation. That is the shape firmwareRequestBlock's reportProgress parameter accepts.
     */
    external override suspend fun firmware(
        firmwarePath: String,
        listener: suspend (bytesRead: Long, contentLength: Long) -> Unit
    ): Result<HttpResponse, ApiError>

    external override suspend fun configurationResources(): Result<ConfigurationResourcesResponse, ApiError>

    companion object {
        init {
            // This runs once, when the class is initialized, so it comes before either constructor
            // and before any companion call.
            Loader.l(581881629)
        }

        // The private constructor reads this array: element 2 must be a Logger and element 4 a
        // TraceParentPspReferenceRepositoryHelper, or its casts throw ClassCastException before
        // the superclass is built.
        @JvmStatic
        private external fun `$ipp_pc$B82a0d957`(
            logger: Logger?,
            httpClient: HttpClient?,
            traceParentPspReferenceRepositoryHelper: TraceParentPspReferenceRepositoryHelper?
        ): Array<Any?>

        // Called only from init, with the new instance and the array that `$ipp_pc$B82a0d957`
        // returned.
        @JvmStatic
        private external fun `$ipp_pc$E82a0d957`(api: Any?, fields: Any?)

        // The `a` overloads are told apart only by their parameter types. Each private block below
        // picks its overload through the argument types it passes.
        @JvmStatic
        external fun a(fields: Any?): String?

        @JvmStatic
        external fun a(api: CheckoutPosApiClient?, request: KeyLoadingRequest?, block: HttpRequestBuilder?): Unit?

        @JvmStatic
        external fun a(api: CheckoutPosApiClient?, data: EnablementTokenRequestData?, block: HttpRequestBuilder?): Unit?

        @JvmStatic
        external fun a(
            api: CheckoutPosApiClient?,
            request: TransactionCallbackRequest?,
            transferId: String?,
            block: HttpRequestBuilder?
        ): Unit?

        /**
         * The order here is request, poiId, transferId. transactionComplete takes poiId first,
         * so keep the order in mind when calling either one.
         */
        @JvmStatic
        external fun a(
            api: CheckoutPosApiClient?,
            request: TransactionCompleteRequest?,
            poiId: String?,
            transferId: String?,
            block: HttpRequestBuilder?
        ): Unit?

        @JvmStatic
        external fun a(
            api: CheckoutPosApiClient?,
            request: LinesApiRequest?,
            transferId: String?,
            block: HttpRequestBuilder?
        ): Unit?

        @JvmStatic
        external fun a(
            api: CheckoutPosApiClient?,
            request: NexoApiRequest?,
            transferId: String?,
            block: HttpRequestBuilder?
        ): Unit?

        /**
         * Same argument order as the complete overload. transactionSaf instead takes poiId,
         * transferId, request.
         */
        @JvmStatic
        external fun a(
            api: CheckoutPosApiClient?,
            request: TransactionSafRequest?,
            poiId: String?,
            transferId: String?,
            block: HttpRequestBuilder?
        ): Unit?

        @JvmStatic
        external fun a(api: CheckoutPosApiClient?, block: HttpRequestBuilder?): Unit?

        @JvmStatic
        external fun a(
            api: CheckoutPosApiClient?,
            poiId: String?,
            reportProgress: Function3<*, *, *, *>?,
            block: HttpRequestBuilder?
        ): Unit?

        @JvmStatic
        external fun b(api: CheckoutPosApiClient?, block: HttpRequestBuilder?): Unit?

        @JvmStatic
        private fun nexoRequestBlock(
            api: CheckoutPosApiClient?,
            data: NexoApiRequest?,
            transferId: String?
        ): Function1<Any?, Unit?> = { builder -> a(api, data, transferId, builder as HttpRequestBuilder) }

        // This captures api, poiId and reportProgress now and passes them, with the builder, to
        // the four-argument `a` overload when the lambda runs. Like every block here, it throws if
        // given null or anything other than an HttpRequestBuilder.
        @JvmStatic
        private fun firmwareRequestBlock(
            api: CheckoutPosApiClient?,
            poiId: String?,
            reportProgress: Function3<*, *, *, *>?
        ): Function1<Any?, Unit?> = { builder -> a(api, poiId, reportProgress, builder as HttpRequestBuilder) }

        // The argument order request, poiId, transferId is passed on unchanged to the
        // five-argument `a` overload that takes a TransactionCompleteRequest.
        @JvmStatic
        private fun completeRequestBlock(
            api: CheckoutPosApiClient?,
            request: TransactionCompleteRequest?,
            poiId: String?,
            transferId: String?
        ): Function1<Any?, Unit?> = { builder -> a(api, request, poiId, transferId, builder as HttpRequestBuilder) }

        // This is the only block that calls `b`. configurationBlock uses the two-argument `a`
        // instead, so the two must not be swapped.
        @JvmStatic
        private fun configurationResourcesBlock(api: CheckoutPosApiClient?): Function1<Any?, Unit?> =
            { builder -> b(api, builder as HttpRequestBuilder) }

        // This captures only api. The builder is the sole other argument.
        @JvmStatic
        private fun configurationBlock(api: CheckoutPosApiClient?): Function1<Any?, Unit?> =
            { builder -> a(api, builder as HttpRequestBuilder) }

        // transferId may be null here, and it is passed on to `a` as it is.
        @JvmStatic
        private fun logsRequestBlock(
            api: CheckoutPosApiClient?,
            request: LinesApiRequest?,
            transferId: String?
        ): Function1<Any?, Unit?> = { builder -> a(api, request, transferId, builder as HttpRequestBuilder) }

        // This uses the same request, poiId, transferId order as completeRequestBlock. The
        // TransactionSafRequest type selects the other overload.
        @JvmStatic
        private fun safRequestBlock(
            api: CheckoutPosApiClient?,
            request: TransactionSafRequest?,
            poiId: String?,
            transferId: String?
        ): Function1<Any?, Unit?> =
            { builder -> a(api, request, poiId, transferId, builder as HttpRequestBuilder) }

        // This takes no transfer or poi identifier, only the key loading request.
        @JvmStatic
        private fun keyLoadingRequestBlock(
            api: CheckoutPosApiClient?,
            request: KeyLoadingRequest?
        ): Function1<Any?, Unit?> = { builder -> a(api, request, builder as HttpRequestBuilder) }

        // Like keyLoadingRequestBlock, it passes just api, the data and the builder.
        @JvmStatic
        private fun enablementRequestBlock(
            api: CheckoutPosApiClient?,
            data: EnablementTokenRequestData?
        ): Function1<Any?, Unit?> = { builder -> a(api, data, builder as HttpRequestBuilder) }

        // The TransactionCallbackRequest type picks the overload, which otherwise has the same
        // shape as the logs and nexo ones.
        @JvmStatic
        private fun callbackRequestBlock(
            api: CheckoutPosApiClient?,
            request: TransactionCallbackRequest?,
            transferId: String?
        ): Function1<Any?, Unit?> = { builder -> a(api, request, transferId, builder as HttpRequestBuilder) }
    }
}
