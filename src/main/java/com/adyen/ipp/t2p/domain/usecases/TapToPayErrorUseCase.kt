/*
 * Turns an error condition raised during a tap to pay transaction into a payment result. The error
 * response generator builds a local Nexo error from the condition, the request, the timestamp and
 * the trace parent and PSP reference held by the repository helper. That error is encoded as a
 * string and wrapped in PaymentResultData with false as its second argument.
 */
package com.adyen.ipp.t2p.domain.usecases

import com.adyen.ipp.api.internal.payment.error.ErrorCondition
import com.adyen.ipp.api.internal.payment.error.ErrorResponseGenerator
import com.adyen.ipp.api.internal.payment.model.PaymentResultData
import com.adyen.ipp.api.internal.payment.model.encodeToString
import com.adyen.ipp.api.internal.payment.usecase.ErrorCallbackUseCase
import com.adyen.ipp.api.payment.PaymentResult
import com.adyen.ipp.api.payment.TransactionRequest
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.networking.api.repository.TraceParentPspReferenceRepositoryHelper
import java.time.Instant

/**
 * The repository helper holds state that this class shares with other code: each call reads its
 * trace parent and PSP reference, then calls reset on it.
 */
internal class TapToPayErrorUseCase(
    private val logger: Logger,
    private val referenceRepositoryHelper: TraceParentPspReferenceRepositoryHelper,
    private val errorResponseGenerator: ErrorResponseGenerator
) : ErrorCallbackUseCase {
    override suspend fun invoke(
        error: ErrorCondition,
        request: TransactionRequest,
        result: PaymentResult,
        timeStamp: Instant
    ): PaymentResult =
        // The error response is built first, then the stored trace parent and PSP reference are
        // reset; if building throws, they are kept.
        PaymentResultData(
            errorResponseGenerator.generateLocalPaymentNexoError(
                error,
                request,
                referenceRepositoryHelper.getTraceParent(),
                referenceRepositoryHelper.getPspReference(),
                timeStamp
            ).encodeToString(),
            false
        ).also { referenceRepositoryHelper.reset() }
}
