/*
 * Declares the server round trips of a payment transaction as suspending calls: start it from a
 * nexo request, send each callback together with a state string, and complete it with a trace id.
 * Every call takes an attestation token and reports failure as a TransactionError inside a Result.
 */
package com.adyen.ipp.api.internal.payment.data.datasources

import com.adyen.ipp.api.internal.payment.data.api.model.transaction.callback.ApiCallbackModel
import com.adyen.ipp.api.internal.payment.data.api.model.transaction.complete.TransactionCompleteRequest
import com.adyen.ipp.api.internal.payment.data.api.model.transaction.nexo.NexoApiRequest
import com.adyen.ipp.api.internal.payment.data.api.model.transaction.response.TransactionResponse
import com.adyen.ipp.api.internal.payment.error.TransactionError
import com.github.michaelbull.result.Result

internal interface TransactionDataSource {

    suspend fun transactionCallback(
        callback: ApiCallbackModel,
        state: String,
        attestToken: String
    ): Result<TransactionResponse, TransactionError>

    /**
     * Success carries no payload, so callers learn only whether completion went through.
     */
    suspend fun transactionComplete(
        request: TransactionCompleteRequest,
        attestToken: String,
        traceId: String
    ): Result<Unit, TransactionError>

    suspend fun transactionStart(
        nexoApiRequest: NexoApiRequest,
        attestToken: String
    ): Result<TransactionResponse, TransactionError>
}
