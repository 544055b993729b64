/*
 * Declares a suspending contract that turns an API callback model into either a
 * TransactionResponse or a TransactionError.
 */
package com.adyen.ipp.api.internal.payment.usecase

import com.adyen.ipp.api.internal.payment.data.api.model.transaction.callback.ApiCallbackModel
import com.adyen.ipp.api.internal.payment.data.api.model.transaction.response.TransactionResponse
import com.adyen.ipp.api.internal.payment.error.TransactionError
import com.github.michaelbull.result.Result

interface TransactionCallbackUseCase {
    suspend operator fun invoke(callback: ApiCallbackModel): Result<TransactionResponse, TransactionError>
}
