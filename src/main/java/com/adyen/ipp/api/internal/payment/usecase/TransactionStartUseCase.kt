/*
 * Declares a suspending start contract that takes a string payload and the payment interface, and
 * returns a TransactionResponse or a TransactionError.
 */
package com.adyen.ipp.api.internal.payment.usecase

import com.adyen.ipp.api.internal.payment.data.api.model.transaction.response.TransactionResponse
import com.adyen.ipp.api.internal.payment.error.TransactionError
import com.adyen.ipp.api.internal.payment.model.PaymentInterface
import com.github.michaelbull.result.Result

interface TransactionStartUseCase {
    suspend operator fun invoke(
        payload: String,
        paymentInterface: PaymentInterface
    ): Result<TransactionResponse, TransactionError>
}
