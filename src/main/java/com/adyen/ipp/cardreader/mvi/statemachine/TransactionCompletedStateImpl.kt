/*
 * A transaction-completed state with four injected helpers and three result fields: paymentResult,
 * completionTime and reference. The four dependencies go to a native builder. The returned array
 * gives ChildMode in slot 0 and the name in slot 2 to DefaultAdyenState, and init passes it to
 * native code that fills the fields. Event-data handling, the per-event coroutine and the result
 * accessor a() are all native.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import com.adyen.ipp.api.internal.payment.error.ErrorResponseGenerator
import com.adyen.ipp.api.internal.payment.usecase.TransactionCompleteUseCase
import com.adyen.ipp.api.payment.PaymentResult
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.machine.AdyenEvent
import com.adyen.ipp.core.machine.DefaultAdyenState
import com.adyen.ipp.networking.api.repository.TraceParentPspReferenceRepositoryHelper
import app.assetbridge.Loader
import app.assetbridge.Value
import java.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import ru.nsk.kstatemachine.state.ChildMode

/**
 * @see CardReaderState.TransactionCompletedState for state details
 */
class TransactionCompletedStateImpl private constructor(args: Array<Any?>) : DefaultAdyenState<AdyenEvent>(
    args[2] as String,
    args[0] as ChildMode,
), CardReaderState.TransactionCompletedState {

    external override fun g(): Boolean

    /**
     * These are the constructor dependencies, passed in this order to the native builder. Each
     * throws UninitializedPropertyAccessException if read while unset.
     */
    lateinit var transactionCompleteUseCase: TransactionCompleteUseCase
    lateinit var traceParentReferenceHelper: TraceParentPspReferenceRepositoryHelper
    lateinit var logger: Logger
    lateinit var errorResponseGenerator: ErrorResponseGenerator

    constructor(
        transactionCompleteUseCase: TransactionCompleteUseCase,
        traceParentReferenceHelper: TraceParentPspReferenceRepositoryHelper,
        logger: Logger,
        errorResponseGenerator: ErrorResponseGenerator,
    ) : this(
        `$solviza$Bfbc4b5a4`(
            transactionCompleteUseCase,
            traceParentReferenceHelper,
            logger,
            errorResponseGenerator,
        ),
    )

    /**
     * Unlike the four above, these are not constructor parameters. Each is lateinit with no Kotlin
     * assignment, so reading one before it is set throws.
     */
    lateinit var paymentResult: PaymentResult
    lateinit var completionTime: Instant
    lateinit var reference: String

    /**
     * This block sits after all the lateinit declarations. Since they have no initializers, moving
     * it would not change what they hold.
     */
    init {
        // native code fills in the fields from the prepared arguments
        `$solviza$Efbc4b5a4`(this, args)
    }

    external override fun onEventData(event: AdyenEvent)

    external override fun CoroutineScope.onState(event: AdyenEvent): Job

    external override fun a(): PaymentResult

    companion object {
        init {
            Loader.l(638629555)
        }

        @JvmStatic
        private external fun `$solviza$Bfbc4b5a4`(
            transactionCompleteUseCase: TransactionCompleteUseCase,
            traceParentReferenceHelper: TraceParentPspReferenceRepositoryHelper,
            logger: Logger,
            errorResponseGenerator: ErrorResponseGenerator,
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$Efbc4b5a4`(instance: Any?, args: Any?)
    }
}
