/*
 * Cancels a card reader transaction by sending the user-cancel callback into the transaction
 * callback use case, then maps a successful result through the transaction DSL mapper.
 */
package com.adyen.ipp.cardreader.domain

import com.adyen.ipp.api.internal.payment.data.api.model.transaction.callback.CommonApiCallbackModel
import com.adyen.ipp.api.internal.payment.data.mapping.TxDSLMapper
import com.adyen.ipp.api.internal.payment.usecase.CancelTransactionUseCase
import com.adyen.ipp.api.internal.payment.usecase.CancelTransactionUseCase.CancellationMode
import com.adyen.ipp.api.internal.payment.usecase.TransactionCallbackUseCase
import com.github.michaelbull.result.map

class CardReaderCancelTransactionUseCase(
    private val transactionCallbackUseCase: TransactionCallbackUseCase,
    private val txDSLMapper: TxDSLMapper,
) : CancelTransactionUseCase {
    /**
     * The cancellation mode is not read, so every mode sends the same OnUserCancel callback and
     * gets the same outcome.
     */
    override suspend fun invoke(cancellationMode: CancellationMode) =
        transactionCallbackUseCase(CommonApiCallbackModel.OnUserCancel).map(txDSLMapper::map)
}
