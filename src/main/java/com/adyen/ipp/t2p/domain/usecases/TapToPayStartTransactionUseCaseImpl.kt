package com.adyen.ipp.t2p.domain.usecases

import arrow.core.Either
import arrow.core.raise.either
import com.adyen.ipp.api.internal.payment.data.mapping.TxDSLMapper
import com.adyen.ipp.api.internal.payment.model.PaymentInterface
import com.adyen.ipp.api.internal.payment.usecase.DisgracePeriodUseCase
import com.adyen.ipp.api.internal.payment.usecase.TransactionStartUseCase
import com.adyen.ipp.api.payment.PaymentResult
import com.adyen.ipp.api.payment.TransactionRequest
import com.adyen.ipp.networking.api.authentication.domain.InstallationIdRepository
import com.adyen.ipp.t2p.domain.models.FlowException
import com.github.michaelbull.result.getOrElse

internal class TapToPayStartTransactionUseCaseImpl(
    private val disgracePeriodUseCase: DisgracePeriodUseCase,
    private val transactionStartUseCase: TransactionStartUseCase,
    private val txDslMapper: TxDSLMapper,
    private val installationIdRepository: InstallationIdRepository
) : TapToPayStartTransactionUseCase {
    override suspend fun start(
        request: TransactionRequest,
        reference: String
    ): Either<FlowException, PaymentResult> = either {
        // The installation id tells the backend which tap to pay installation starts.
        val nexoId = installationIdRepository.getInstallationId()
        // Every start is a tap to pay one; a start that fails ends the block as a Left.
        val response = transactionStartUseCase(
            request.payload,
            PaymentInterface(namespace = "t2p", installationId = nexoId)
        ).getOrElse { raise(FlowException.ProtectedTransactionProtocolException()) }
        // A response without a result has no payment result to give.
        txDslMapper.map(response).result ?: raise(FlowException.ProtectedTransactionMissingDeviceDataException())
    }
}
