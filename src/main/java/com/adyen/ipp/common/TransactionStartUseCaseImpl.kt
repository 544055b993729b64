/*
 * The transaction start use case, whose logic runs natively. invoke takes the payload and the
 * payment interface and is external, and construction passes the orchestrator to native code.
 */
package com.adyen.ipp.common

import com.adyen.ipp.api.internal.payment.TransactionOrchestrator
import com.adyen.ipp.api.internal.payment.data.api.model.transaction.response.TransactionResponse
import com.adyen.ipp.api.internal.payment.error.TransactionError
import com.adyen.ipp.api.internal.payment.model.PaymentInterface
import com.adyen.ipp.api.internal.payment.usecase.TransactionStartUseCase
import com.github.michaelbull.result.Result
import ipp_pc.Loader

class TransactionStartUseCaseImpl(orchestrator: TransactionOrchestrator) : TransactionStartUseCase {
    /**
     * Starts as null, and no Kotlin code here writes it.
     */
    @JvmField
    var orchestrator: TransactionOrchestrator? = null

    // The constructor body is implemented natively; the native pair prepares and assigns the state.
    init {
        val state = `$ipp_pc$Bfd09c698`(orchestrator)
        `$ipp_pc$Efd09c698`(this, state)
    }

    /**
     * Because invoke is a suspend function, the native implementation also receives the coroutine
     * continuation as an extra argument.
     */
    external override suspend fun invoke(
        payload: String,
        paymentInterface: PaymentInterface
    ): Result<TransactionResponse, TransactionError>

    companion object {
        init {
            // Runs when the class is initialized, so this call happens before the init block's two
            // native calls.
            Loader.l(1231595702)
        }

        @JvmStatic
        private external fun `$ipp_pc$Bfd09c698`(transactionOrchestrator: TransactionOrchestrator?): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pc$Efd09c698`(obj: Any?, objArr: Any?)
    }
}
