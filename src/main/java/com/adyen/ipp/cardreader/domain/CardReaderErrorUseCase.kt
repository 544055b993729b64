package com.adyen.ipp.cardreader.domain

import com.adyen.ipp.api.internal.payment.error.ErrorCondition
import com.adyen.ipp.api.internal.payment.error.ErrorResponseGenerator
import com.adyen.ipp.api.internal.payment.model.PaymentResultData
import com.adyen.ipp.api.internal.payment.model.encodeToString
import com.adyen.ipp.api.internal.payment.usecase.ErrorCallbackUseCase
import com.adyen.ipp.api.payment.PaymentResult
import com.adyen.ipp.api.payment.TransactionRequest
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.d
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
    ): PaymentResult {
        // The condition name is logged on every call, before branching, so conditions that get no
        // error response still appear in the log.
        logger.d(
            TAG,
            "CardReaderErrorUseCase invoked with ErrorCondition : ${errorCondition.networkName}",
        )

        // Only conditions outside these two reach errorResponseGenerator. transRequest is used
        // only on that path.
        return when (errorCondition) {
            ErrorCondition.Cancel, is ErrorCondition.DeviceOut -> {
                logger.d(
                    TAG,
                    "CardReaderErrorUseCase rethrowing ErrorCondition : ${errorCondition.networkName}",
                )
                // These conditions are only logged here; the given result stands.
                paymentResult
            }

            else -> PaymentResultData(
                // The error response carries the trace parent and PSP reference of the request.
                errorResponseGenerator.generateLocalPaymentNexoError(
                    errorCondition,
                    transRequest,
                    traceParentPspReferenceRepositoryHelper.getTraceParent(),
                    traceParentPspReferenceRepositoryHelper.getPspReference(),
                    paymentDate,
                ).encodeToString(),
                false,
            )
        }
    }

    companion object {
        private const val TAG = "CardReaderErrorUseCase"
    }
}
