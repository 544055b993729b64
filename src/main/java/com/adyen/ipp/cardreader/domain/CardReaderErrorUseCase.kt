package com.adyen.ipp.cardreader.domain

import com.adyen.ipp.api.internal.payment.error.ErrorCondition
import com.adyen.ipp.api.internal.payment.error.ErrorCondition.DISCONNECT
import com.adyen.ipp.api.internal.payment.error.ErrorCondition.DISGRACE_RETIRE
import com.adyen.ipp.api.internal.payment.error.ErrorCondition.DISGRACE_TIMEOUT
import com.adyen.ipp.api.internal.payment.error.ErrorCondition.PAYMENT_CANCELED_BEFORE_START
import com.adyen.ipp.api.internal.payment.error.ErrorResponseGenerator
import com.adyen.ipp.api.internal.payment.usecase.ErrorCallbackUseCase
import com.adyen.ipp.api.payment.PaymentResult
import com.adyen.ipp.api.payment.TransactionRequest
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.networking.api.repository.TraceParentPspReferenceRepositoryHelper
import java.time.Instant

/**
 * Implementation of [ErrorCallbackUseCase] to handle errors.
 *
 * @property logger The logger.
 * @property traceParentPspReferenceRepositoryHelper The helper to get the trace parent header.
 * @property errorResponseGenerator The generator to handle the error response.
 */
class CardReaderErrorUseCase(
    private val logger: Logger,
    private val traceParentPspReferenceRepositoryHelper: TraceParentPspReferenceRepositoryHelper,
    private val errorResponseGenerator: ErrorResponseGenerator,
) : ErrorCallbackUseCase {
    override suspend fun invoke(
        errorCondition: ErrorCondition,
        transRequest: TransactionRequest,
        paymentResult: PaymentResult,
        paymentDate: Instant,
    ) {
        // The condition name is logged on every call, before branching, so conditions that get no
        // error response still appear in the log.
        logger.logRequest(
            TAG,
            "CardReaderErrorUseCase invoked with ErrorCondition : ${errorCondition.name}",
        )

        // Only conditions outside these four reach errorResponseGenerator. transRequest and
        // paymentResult are used only on that path.
        when (errorCondition) {
            DISGRACE_TIMEOUT, DISGRACE_RETIRE, DISCONNECT, PAYMENT_CANCELED_BEFORE_START -> {
                logger.logResponse(
                    TAG,
                    "CardReaderErrorUseCase rethrowing ErrorCondition : ${errorCondition.name}",
                )
                // These conditions are only logged here.
            }

            else -> traceParentPspReferenceRepositoryHelper.putResponseWithErrorAction {
                // The error response is built inside the trace parent helper's
                // putResponseWithErrorAction, with condition, result and request in that order.
                errorResponseGenerator.handleError(errorCondition, paymentResult, transRequest)
            }
        }
    }

    companion object {
        private const val TAG = "CardReaderErrorUseCase"
    }
}
