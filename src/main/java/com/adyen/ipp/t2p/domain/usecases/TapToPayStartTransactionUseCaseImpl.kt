package com.adyen.ipp.t2p.domain.usecases

import com.adyen.ipp.api.internal.payment.data.mapping.TxDSLMapper
import com.adyen.ipp.api.internal.payment.usecase.DisgracePeriodUseCase
import com.adyen.ipp.api.internal.payment.usecase.TransactionStartUseCase
import com.adyen.ipp.api.payment.PaymentResult
import com.adyen.ipp.api.payment.TransactionRequest
import com.adyen.ipp.networking.api.authentication.domain.InstallationIdRepository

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
        // Stops before any lookup when the request has no amountInformation.
        val amountInformation = request.amountInformation ?: throw ProtectedTransactionMissingDeviceDataException()
        // The installation id serves as both terminal id and system entity id; if the lookup
        // fails, the block ends as a Left.
        val nexoId = installationIdRepository.getFullInstallationId().bind()
        // Every start is contactless with the normal payment type, no extra TAC and no key data;
        // the reference becomes the sale serviceId.
        transactionStartUseCase(
            PaymentStartMapper(
                terminalId = TerminalId(nexoId),
                systemId = SystemId(
                    entityId = nexoId,
                    originator = "IPP-API"
                ),
                amountInformation = amountInformation,
                saleOverwrites = TransactionStartUseCase.SaleOverwrites(
                    serviceId = reference,
                    paymentType = txDslMapper.paymentTypeNormal()
                ),
                protectedTransactionDetails = txDslMapper.protectedTransactionDetails(
                    isContactless = true,
                    extraTac = false,
                    includesKeyData = false
                )
            )
        ).bind()
    }
}
