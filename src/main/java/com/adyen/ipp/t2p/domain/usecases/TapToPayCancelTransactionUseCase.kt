/*
 * Cancels a tap to pay transaction by sending a cancel callback through the shared transaction
 * callback use case. The response goes through the TxDSL mapper held as protocol. Errors pass
 * through unmapped.
 */
package com.adyen.ipp.t2p.domain.usecases

import com.adyen.ipp.api.internal.payment.data.api.model.transaction.callback.CommonApiCallbackModel
import com.adyen.ipp.api.internal.payment.data.mapping.TxDSLMapper
import com.adyen.ipp.api.internal.payment.usecase.CancelTransactionUseCase
import com.adyen.ipp.api.internal.payment.usecase.TransactionCallbackUseCase
import com.github.michaelbull.result.map

internal class TapToPayCancelTransactionUseCase(
    private val transactionCallbackUseCase: TransactionCallbackUseCase,
    private val protocol: TxDSLMapper
) : CancelTransactionUseCase {
    /**
     * The mode picks the cancel callback; the response is mapped to a TxDSLResult, and errors stay
     * TransactionErrors.
     */
    override suspend operator fun invoke(mode: CancelTransactionUseCase.CancellationMode) =
        transactionCallbackUseCase(
            when (mode) {
                // The when is used as an expression, so it must cover every cancellation mode;
                // adding a mode stops compilation until that mode is mapped here.
                CancelTransactionUseCase.CancellationMode.UserCancel -> CommonApiCallbackModel.OnUserCancel
                CancelTransactionUseCase.CancellationMode.SecurityCancel -> CommonApiCallbackModel.OnSecurityCancel
            }
        ).map(protocol::map)
}
