/*
 * A card-reader cancelling state that holds a trace-parent reference helper and a logger, with its
 * behaviour in native methods. Both dependencies go to a native builder, whose array supplies
 * ChildMode in slot 0 and the state name in slot 2 to DefaultAdyenState. Init then passes that
 * array to native code that fills the two lateinit fields.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.machine.AdyenEvent
import com.adyen.ipp.core.machine.DefaultAdyenState
import com.adyen.ipp.networking.api.repository.TraceParentPspReferenceRepositoryHelper
import app.assetbridge.Loader
import app.assetbridge.Value
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import ru.nsk.kstatemachine.state.ChildMode

/**
 * @see CardReaderState.InternalState.TransactionCancellingState for state details
 */
class TransactionCancellingStateImpl private constructor(args: Array<Any?>) : DefaultAdyenState<AdyenEvent>(
    args[2] as String,
    args[0] as ChildMode,
), CardReaderState.InternalState.TransactionCancellingState {

    /**
     * Neither field has a Kotlin assignment, so an access while unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var traceParentReferenceHelper: TraceParentPspReferenceRepositoryHelper
    lateinit var logger: Logger

    init {
        // native code fills in the fields from the prepared arguments
        `$solviza$E65a9cf2e`(this, args)
    }

    external override fun g(): Boolean

    constructor(
        traceParentReferenceHelper: TraceParentPspReferenceRepositoryHelper,
        logger: Logger,
    ) : this(
        `$solviza$B65a9cf2e`(traceParentReferenceHelper, logger),
    )

    /**
     * Native. As a CoroutineScope extension, it returns a Job that the caller can cancel or join.
     */
    external override fun CoroutineScope.onState(event: AdyenEvent): Job

    companion object {
        init {
            Loader.l(1961244982)
        }

        @JvmStatic
        private external fun `$solviza$B65a9cf2e`(
            traceParentReferenceHelper: TraceParentPspReferenceRepositoryHelper,
            logger: Logger,
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E65a9cf2e`(instance: Any?, args: Any?)
    }
}
