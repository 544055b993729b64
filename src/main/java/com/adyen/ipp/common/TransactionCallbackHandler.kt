/*
 * The transaction callback use case. Its work runs in native code: invoke is external, and
 * construction hands the orchestrator to a pair of native functions.
 */
package com.adyen.ipp.common

import com.adyen.ipp.api.internal.payment.TransactionOrchestrator
import com.adyen.ipp.api.internal.payment.data.api.model.transaction.callback.ApiCallbackModel
import com.adyen.ipp.api.internal.payment.data.api.model.transaction.response.TransactionResponse
import com.adyen.ipp.api.internal.payment.error.TransactionError
import com.adyen.ipp.api.internal.payment.usecase.TransactionCallbackUseCase
import com.github.michaelbull.result.Result
import ipp_pc.Loader

/**
 * The constructor argument goes only to the native calls. The Kotlin code here never assigns the
 * orchestrator field, which starts as null.
 */
class TransactionCallbackHandler(orchestrator: TransactionOrchestrator) : TransactionCallbackUseCase {
    @JvmField
    var orchestrator: TransactionOrchestrator? = null

    init {
        // The first native call builds an argument array from the orchestrator, and the second
        // receives this instance together with that array.
        val initArgs = `$ipp_pc$Bbdd8601c`(orchestrator)
        `$ipp_pc$Ebdd8601c`(this, initArgs)
    }

    external override suspend fun invoke(callback: ApiCallbackModel): Result<TransactionResponse, TransactionError>

    companion object {
        // Runs when the class is initialized, before any instance is built, so the Loader call
        // comes ahead of every native call of this class.
        init {
            Loader.l(-2009349350)
        }

        @JvmStatic
        private external fun `$ipp_pc$Bbdd8601c`(orchestrator: TransactionOrchestrator?): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pc$Ebdd8601c`(instance: Any?, initArgs: Any?)
    }
}
