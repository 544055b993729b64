/*
 * A card-reader state that keeps a start-transaction use case and runs its work in native methods.
 * The public constructor passes the use case to a native builder that returns an argument array.
 * The private constructor casts slot 0 of that array to ChildMode and slot 2 to the state name for
 * DefaultAdyenState. Then init hands the same array to native code that fills the fields.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import com.adyen.ipp.cardreader.domain.CardReaderStartTransactionUseCase
import com.adyen.ipp.core.machine.AdyenEvent
import com.adyen.ipp.core.machine.DefaultAdyenState
import app.assetbridge.Loader
import app.assetbridge.Value
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import ru.nsk.kstatemachine.state.ChildMode

/* @see CardReaderState.DeviceTransactionStartingState */
class DeviceTransactionStartingStateImpl private constructor(args: Array<Any?>) : DefaultAdyenState<AdyenEvent>(
    args[2] as String,
    args[0] as ChildMode,
), CardReaderState.DeviceTransactionStartingState {

    /**
     * No Kotlin code assigns this, so reading it while unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var startTransactionUseCase: CardReaderStartTransactionUseCase

    init {
        // native code fills in the fields from the prepared arguments
        `$solviza$Ecdbd30d9`(this, args)
    }

    external override fun g(): Boolean

    constructor(
        startTransactionUseCase: CardReaderStartTransactionUseCase,
    ) : this(
        `$solviza$Bcdbd30d9`(startTransactionUseCase),
    )

    external override fun CoroutineScope.onState(event: AdyenEvent): Job

    companion object {
        init {
            Loader.l(742853694)
        }

        @JvmStatic
        private external fun `$solviza$Bcdbd30d9`(
            startTransactionUseCase: CardReaderStartTransactionUseCase,
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$Ecdbd30d9`(instance: Any?, args: Any?)
    }
}
