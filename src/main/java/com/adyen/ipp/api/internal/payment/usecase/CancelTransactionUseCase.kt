/*
 * Declares a suspending cancel contract that returns a TxDSLResult or a TransactionError.
 */
package com.adyen.ipp.api.internal.payment.usecase

import com.adyen.ipp.api.internal.payment.error.TransactionError
import com.adyen.ipp.api.internal.payment.model.TxDSLResult
import com.github.michaelbull.result.Result

interface CancelTransactionUseCase {
    suspend operator fun invoke(cancellationMode: CancellationMode): Result<TxDSLResult, TransactionError>

    /**
     * This interface is sealed, so a when over these two objects needs no else branch.
     */
    sealed interface CancellationMode {
        data object UserCancel : CancellationMode
        data object SecurityCancel : CancellationMode
    }
}
