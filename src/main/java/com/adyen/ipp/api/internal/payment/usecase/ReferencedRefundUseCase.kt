/*
 * Declares an internal suspending refund contract that takes the request to reverse and returns a
 * PaymentResult or a TransactionError.
 */
package com.adyen.ipp.api.internal.payment.usecase

import com.adyen.ipp.api.internal.payment.error.TransactionError
import com.adyen.ipp.api.payment.PaymentResult
import com.adyen.ipp.api.payment.TransactionRequest
import com.github.michaelbull.result.Result

internal interface ReferencedRefundUseCase {
    suspend operator fun invoke(transactionRequestReversal: TransactionRequest): Result<PaymentResult, TransactionError>
}
