/*
 * A transaction-preparing state that holds a warm-up manager and runs its work natively. The
 * manager goes to a native builder, whose array supplies ChildMode at slot 0 and the name at slot
 * 2 for DefaultAdyenState. Init then hands the array to native code that fills the field.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import com.adyen.ipp.api.warmup.WarmUpManager
import com.adyen.ipp.core.machine.AdyenEvent
import com.adyen.ipp.core.machine.DefaultAdyenState
import app.assetbridge.Loader
import app.assetbridge.Value
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import ru.nsk.kstatemachine.state.ChildMode

/**
 * @see CardReaderState.InternalState.TransactionPreparingState for state details
 */
class TransactionPreparingStateImpl private constructor(args: Array<Any?>) : DefaultAdyenState<AdyenEvent>(
    args[2] as String,
    args[0] as ChildMode,
), CardReaderState.InternalState.TransactionPreparingState {

    external override fun g(): Boolean

    /**
     * No Kotlin assignment exists, so reading this while unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var warmUpManager: WarmUpManager

    init {
        // native code fills in the fields from the prepared arguments
        `$solviza$Ecbe125e5`(this, args)
    }

    constructor(
        warmUpManager: WarmUpManager,
    ) : this(
        `$solviza$Bcbe125e5`(warmUpManager),
    )

    /**
     * Native, and returns a Job for work in the receiver scope.
     */
    external override fun CoroutineScope.onState(event: AdyenEvent): Job

    companion object {
        init {
            Loader.l(-62875128)
        }

        @JvmStatic
        private external fun `$solviza$Bcbe125e5`(
            warmUpManager: WarmUpManager,
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$Ecbe125e5`(instance: Any?, args: Any?)
    }
}
