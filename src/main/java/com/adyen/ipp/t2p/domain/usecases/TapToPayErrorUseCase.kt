package com.adyen.ipp.t2p.domain.usecases

import com.adyen.ipp.api.internal.payment.error.ErrorCondition
import com.adyen.ipp.api.internal.payment.error.ErrorResponseGenerator
import com.adyen.ipp.api.internal.payment.usecase.ErrorCallbackUseCase
import com.adyen.ipp.api.payment.PaymentResult
import com.adyen.ipp.api.payment.TransactionRequest
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.networking.api.repository.TraceParentPspReferenceRepositoryHelper
import java.time.Instant

/**
 * Response content depends on the transaction type and the error condition.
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
    ) {
        // The error is reported first, then the record under request.reference is deleted; if
        // onError throws, the record is kept.
        result.onError(errorResponseGenerator.generateAppropriateErrorResponse(request.transactionType, error))
        referenceRepositoryHelper.deleteRecord(request.reference)
    }
}
