/*
 * Implements the transaction data source by passing each call to CheckoutPosApi along with the
 * attestation token and turning any ApiError into a TransactionError. Start and callback return
 * the API's TransactionResponse unchanged, while complete discards its success value.
 */
package com.adyen.ipp.api.internal.payment.data.datasources.remote

import com.adyen.ipp.api.internal.payment.data.api.CheckoutPosApi
import com.adyen.ipp.api.internal.payment.data.api.model.transaction.callback.ApiCallbackModel
import com.adyen.ipp.api.internal.payment.data.api.model.transaction.callback.TransactionCallbackRequest
import com.adyen.ipp.api.internal.payment.data.api.model.transaction.complete.TransactionCompleteRequest
import com.adyen.ipp.api.internal.payment.data.api.model.transaction.nexo.NexoApiRequest
import com.adyen.ipp.api.internal.payment.data.api.model.transaction.response.TransactionResponse
import com.adyen.ipp.api.internal.payment.data.datasources.TransactionDataSource
import com.adyen.ipp.api.internal.payment.error.TransactionError
import com.adyen.ipp.networking.api.model.ApiError
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.map
import com.github.michaelbull.result.mapError

/** Remote data source for the payment interface transactions over the API. */
internal class RemoteTransactionDataSource(
    private val api: CheckoutPosApi,
) : TransactionDataSource {

    override suspend fun transactionCallback(
        callback: ApiCallbackModel,
        state: String,
        attestToken: String
    ): Result<TransactionResponse, TransactionError> {
        // The state string travels inside the request body with the callback, not as a separate
        // API argument.
        val callbackRequest = TransactionCallbackRequest(callback, state)

        return api.transactionCallback(callbackRequest, attestToken)
            .mapError { it.toTransactionError() }
    }

    /**
     * The API takes traceId before the request, unlike the parameter order here, and the success
     * value is replaced with Unit.
     */
    override suspend fun transactionComplete(
        request: TransactionCompleteRequest,
        attestToken: String,
        traceId: String
    ): Result<Unit, TransactionError> =
        api.transactionComplete(traceId, request, attestToken)
            .mapError { it.toTransactionError() }
            .map { Unit }

    override suspend fun transactionStart(
        nexoApiRequest: NexoApiRequest,
        attestToken: String
    ): Result<TransactionResponse, TransactionError> =
        api.transactionNexo(nexoApiRequest, attestToken)
            .mapError { it.toTransactionError() }

    companion object {

        /**
         * Attestation failures become DeviceNotSafe, secure-channel authentication failures become
         * AuthError carrying the nested authenticationError, and every other ApiError is wrapped
         * whole in TransactionApiError so its details stay available to callers.
         */
        private fun ApiError.toTransactionError() =
            when (this) {
                is ApiError.AttestationError -> TransactionError.DeviceNotSafe()
                is ApiError.SecureChannelAuthenticationError -> {
                    TransactionError.AuthError(this.authenticationError)
                }
                else -> TransactionError.TransactionApiError(this)
            }
    }
}
