/*
 * Declares a suspending completion contract that is told whether the transaction finished and
 * returns Unit or a TransactionError.
 */
package com.adyen.ipp.api.internal.payment.usecase

import com.adyen.ipp.api.internal.payment.error.TransactionError
import com.github.michaelbull.result.Result

interface TransactionCompleteUseCase {
    suspend operator fun invoke(transactionFinished: Boolean): Result<Unit, TransactionError>
}
