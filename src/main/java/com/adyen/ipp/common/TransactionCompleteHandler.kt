/*
 * The transaction completion use case, implemented in native code. invoke, which takes whether the
 * transaction finished, is external.
 */
package com.adyen.ipp.common

import com.adyen.ipp.api.internal.payment.TransactionOrchestrator
import com.adyen.ipp.api.internal.payment.error.TransactionError
import com.adyen.ipp.api.internal.payment.usecase.TransactionCompleteUseCase
import com.github.michaelbull.result.Result
import ipp_pc.Loader

class TransactionCompleteHandler(orchestrator: TransactionOrchestrator) : TransactionCompleteUseCase {
    @JvmField
    var orchestrator: TransactionOrchestrator? = null

    init {
        // The first native call turns the orchestrator into an argument array, and the second
        // applies that array to this instance. The Kotlin code leaves the field null.
        val initArgs = `$ipp_pc$Bc142115a`(orchestrator)
        `$ipp_pc$Ec142115a`(this, initArgs)
    }

    external override suspend fun invoke(transactionFinished: Boolean): Result<Unit, TransactionError>

    companion object {
        // Runs at class initialization, before the constructor's native calls.
        init {
            Loader.l(560498676)
        }

        @JvmStatic
        private external fun `$ipp_pc$Bc142115a`(orchestrator: TransactionOrchestrator?): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pc$Ec142115a`(instance: Any?, initArgs: Any?)
    }
}
