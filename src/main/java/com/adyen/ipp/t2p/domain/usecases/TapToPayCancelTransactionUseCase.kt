package com.adyen.ipp.t2p.domain.usecases

import com.adyen.ipp.api.internal.payment.data.mapping.TxDSLMapper
import com.adyen.ipp.api.internal.payment.usecase.CancelTransactionUseCase
import com.adyen.ipp.api.internal.payment.usecase.TransactionCallbackUseCase

internal class TapToPayCancelTransactionUseCase(
    private val transactionCallbackUseCase: TransactionCallbackUseCase,
    private val protocol: TxDSLMapper
) : CancelTransactionUseCase {
    /**
     * Authorised cancellations map to a cancelled callback; not-authorised results and errors both
     * fail with ProtectedTransactionProtocolException.
     */
    override suspend operator fun invoke(mode: CancelTransactionUseCase.CancellationMode): Result<Unit> =
        transactionCallbackUseCase(
            onAuthorised = { protocol.callbackCancelled().right() },
            onNotAuthorised = { FlowException.ProtectedTransactionProtocolException().left() },
            failOnError = FlowException.ProtectedTransactionProtocolException(),
            mode = mode
        )
}
