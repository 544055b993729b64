package com.adyen.ipp.api.internal.payment.data.api

import com.adyen.ipp.api.internal.configuration.ConfigurationResourcesResponse
import com.adyen.ipp.api.internal.configuration.ConfigurationResponse
import com.adyen.ipp.api.internal.keymanagement.model.CombinedKeyLoadingResponse
import com.adyen.ipp.api.internal.keymanagement.model.KeyLoadingRequest
import com.adyen.ipp.api.internal.payment.data.api.model.enablement.EnablementTokenRequestData
import com.adyen.ipp.api.internal.payment.data.api.model.enablement.EnablementTokenResponse
import com.adyen.ipp.api.internal.payment.data.api.model.transaction.callback.TransactionCallbackRequest
import com.adyen.ipp.api.internal.payment.data.api.model.transaction.complete.TransactionCompleteRequest
import com.adyen.ipp.api.internal.payment.data.api.model.transaction.logs.LinesApiRequest
import com.adyen.ipp.api.internal.payment.data.api.model.transaction.nexo.NexoApiRequest
import com.adyen.ipp.api.internal.payment.data.api.model.transaction.response.TransactionResponse
import com.adyen.ipp.api.internal.payment.data.api.model.transaction.saf.TransactionSafRequest
import com.adyen.ipp.api.internal.payment.data.api.model.transaction.saf.TransactionSafResponse
import com.adyen.ipp.networking.api.model.ApiError
import com.github.michaelbull.result.Result
import io.ktor.client.statement.HttpResponse

/**
 * API interface for Checkout POS operations.
 */
interface CheckoutPosApi {
    /**
     * Gets the firmware for Checkout POS.
     *
     * @param firmwarePath The path to the firmware
     * @param listener Listener for download progress updates
     * @return Result containing the HTTP response or an API error
     */
    suspend fun firmware(
        firmwarePath: String,
        listener: suspend (bytesRead: Long, contentLength: Long) -> Unit
    ): Result<HttpResponse, ApiError>

    /**
     * Like enable and transactionLogs, this call sends no attestation token. The Nexo, callback,
     * complete and SAF transaction calls each require one.
     */
    suspend fun loadCombinedKey(keyLoadingRequest: KeyLoadingRequest): Result<CombinedKeyLoadingResponse, ApiError>

    /**
     * Gets the configuration for Checkout POS.
     *
     * @return Result containing the configuration response or an API error
     */
    suspend fun configuration(): Result<ConfigurationResponse, ApiError>

    /**
     * Takes no arguments, like configuration, but returns its own ConfigurationResourcesResponse,
     * so the two are requested and parsed separately.
     */
    suspend fun configurationResources(): Result<ConfigurationResourcesResponse, ApiError>

    /**
     * Enables Checkout POS with the provided token request data.
     *
     * @param enablementTokenRequestData The token request data
     * @return Result containing the token response or an API error
     */
    suspend fun enable(
        enablementTokenRequestData: EnablementTokenRequestData
    ): Result<EnablementTokenResponse, ApiError>

    /**
     * Processes a Nexo transaction.
     *
     * @param nexoApiRequest The Nexo API request
     * @param attestationToken The attestation token
     * @return Result containing the transaction response or an API error
     */
    suspend fun transactionNexo(
        nexoApiRequest: NexoApiRequest,
        attestationToken: String
    ): Result<TransactionResponse, ApiError>

    /**
     * Submits transaction callback data.
     *
     * @param callbackRequest The callback request data
     * @param attestationToken The attestation token
     * @return Result containing the transaction response or an API error
     */
    suspend fun transactionCallback(
        callbackRequest: TransactionCallbackRequest,
        attestationToken: String
    ): Result<TransactionResponse, ApiError>

    /**
     * Completes a transaction.
     *
     * @param traceId The trace ID
     * @param completeRequest The complete request data
     * @param attestationToken The attestation token
     * @return Result containing the transaction response body or an API error
     */
    suspend fun transactionComplete(
        traceId: String,
        completeRequest: TransactionCompleteRequest,
        attestationToken: String
    ): Result<HttpResponse, ApiError>

    /**
     * Processes a saf transaction.
     *
     * @param traceId The trace ID
     * @param attestationToken The attestation token
     * @param request The saf request
     * @return Result containing the transaction response or an API error
     */
    suspend fun transactionSaf(
        traceId: String,
        attestationToken: String,
        request: TransactionSafRequest
    ): Result<TransactionSafResponse, ApiError>

    /**
     * traceId defaults to null here, while transactionComplete and transactionSaf require one. No
     * attestation token is sent. As with firmware and transactionComplete, the raw HttpResponse is
     * returned, so the caller reads the body itself.
     */
    suspend fun transactionLogs(
        linesApiRequest: LinesApiRequest,
        traceId: String? = null,
    ): Result<HttpResponse, ApiError>
}
