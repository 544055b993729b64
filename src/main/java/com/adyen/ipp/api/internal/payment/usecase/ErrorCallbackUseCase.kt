/*
 * Declares a suspending contract that builds a PaymentResult from an error condition, the request
 * and an existing result, using the current instant as the default date.
 */
package com.adyen.ipp.api.internal.payment.usecase

import com.adyen.ipp.api.internal.payment.error.ErrorCondition
import com.adyen.ipp.api.payment.PaymentResult
import com.adyen.ipp.api.payment.TransactionRequest
import java.time.Instant

interface ErrorCallbackUseCase {
    suspend operator fun invoke(
        errorCondition: ErrorCondition,
        transactionRequest: TransactionRequest,
        nexoResult: PaymentResult,
        date: Instant = Instant.now(),
    ): PaymentResult
}
