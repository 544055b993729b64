/*
 * Declares a suspending callable contract that turns an engine callback into either a TxDSLResult
 * or a TransactionError.
 */
package com.adyen.ipp.api.internal.payment.usecase

import com.adyen.ipp.api.internal.payment.error.TransactionError
import com.adyen.ipp.api.internal.payment.model.TxDSLResult
import com.adyen.ipp.core.engine.EngineCallback
import com.github.michaelbull.result.Result

interface ApiCallbackUseCase {
    suspend operator fun invoke(callback: EngineCallback): Result<TxDSLResult, TransactionError>
}
