/*
 * Declares a suspending disconnect contract that takes no arguments and yields a TxDSLResult or a
 * TransactionError.
 */
package com.adyen.ipp.api.internal.payment.usecase

import com.adyen.ipp.api.internal.payment.error.TransactionError
import com.adyen.ipp.api.internal.payment.model.TxDSLResult
import com.github.michaelbull.result.Result

interface DeviceDisconnectUseCase {
    suspend operator fun invoke(): Result<TxDSLResult, TransactionError>
}
