package com.adyen.ipp.t2p.domain.usecases

import arrow.core.Either
import com.adyen.ipp.api.payment.PaymentResult
import com.adyen.ipp.api.payment.TransactionRequest
import com.adyen.ipp.t2p.domain.models.FlowException

/**
 * Starts a tap to pay transaction for the request under the given reference.
 */
interface TapToPayStartTransactionUseCase {
    suspend fun start(request: TransactionRequest, reference: String): Either<FlowException, PaymentResult>
}
