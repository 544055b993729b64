/*
 * A transaction result state with a nullable message, a done flag and a details string, built by a
 * no-argument constructor through native builder and fill calls.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import com.adyen.ipp.core.machine.AdyenEvent
import com.adyen.ipp.core.machine.DefaultAdyenState
import app.assetbridge.Loader
import app.assetbridge.Value
import ru.nsk.kstatemachine.state.ChildMode

/**
 * @see CardReaderState.TransactionResultState for the state details
 */
class TransactionResultStateImpl private constructor(args: Array<Any?>) : DefaultAdyenState<AdyenEvent>(
    args[2] as String,
    args[0] as ChildMode,
),
    CardReaderState.TransactionResultState {

    /**
     * Nullable here, while the native getMessage override returns a non-null String.
     */
    @JvmField
    var message: String? = null

    external override fun g(): Boolean

    external override fun getMessage(): String

    external override fun h(): String

    external override fun m(): Boolean

    constructor() : this(
        `$solviza$B18e8d5f6`(),
    )

    /**
     * This initializer and the one on message both run before init, so whatever the native fill
     * step writes to these fields is not reset afterwards.
     */
    @JvmField
    var done = false

    lateinit var details: String

    init {
        // native code fills in the fields from the prepared arguments
        `$solviza$E18e8d5f6`(this, args)
    }

    external override fun onEventData(event: AdyenEvent)

    companion object {
        init {
            Loader.l(729461641)
        }

        @JvmStatic
        private external fun `$solviza$B18e8d5f6`(): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E18e8d5f6`(instance: Any?, args: Any?)
    }
}
