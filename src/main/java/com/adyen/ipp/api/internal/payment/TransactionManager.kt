/*
 * Declares the suspending operations of a transaction: starting one from a payload and a payment
 * interface, submitting callback models, and completing it with a finished flag. Start and
 * callback yield a TransactionResponse and completion yields Unit, each wrapping failures as
 * TransactionError in a Result.
 */
package com.adyen.ipp.api.internal.payment

import com.adyen.ipp.api.internal.payment.data.api.model.transaction.callback.ApiCallbackModel
import com.adyen.ipp.api.internal.payment.data.api.model.transaction.response.TransactionResponse
import com.adyen.ipp.api.internal.payment.error.TransactionError
import com.adyen.ipp.api.internal.payment.model.PaymentInterface
import com.github.michaelbull.result.Result

internal interface TransactionManager {

    suspend fun transactionStart(
        payload: String,
        paymentInterface: PaymentInterface
    ): Result<TransactionResponse, TransactionError>

    suspend fun transactionCallback(
        callback: ApiCallbackModel
    ): Result<TransactionResponse, TransactionError>

    suspend fun transactionComplete(transactionFinished: Boolean): Result<Unit, TransactionError>


}
