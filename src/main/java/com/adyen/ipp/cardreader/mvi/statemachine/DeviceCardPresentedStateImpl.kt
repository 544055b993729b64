package com.adyen.ipp.cardreader.mvi.statemachine

import com.adyen.ipp.api.internal.payment.model.AdyenAmount
import com.adyen.ipp.api.internal.payment.model.TransactionType
import com.adyen.ipp.core.machine.DefaultAdyenState

import app.assetbridge.Loader
import app.assetbridge.Value

import ru.nsk.kstatemachine.state.ChildMode

/**
 * Singleton typed to DeviceCardPresentedEvent rather than AdyenEvent. Name, ChildMode and Value
 * come from indices 2, 0 and 1.
 */
class DeviceCardPresentedStateImpl private constructor(
    values: Array<Any?>
) : DefaultAdyenState<CardReaderEvent.InternalEvent.DeviceCardPresentedEvent>(
    values[2] as String, values[0] as ChildMode
),
    CardReaderState.DeviceCardPresentedState {

    // The super-constructor arguments and the field values are supplied natively.
    private constructor() : this(`$solviza$B69e110fd`())

    init {
        `$solviza$E69e110fd`(this, values)
    }

    /**
     * Identity and text form are native, not inherited from DefaultAdyenState.
     */
    external override fun equals(other: Any?): Boolean

    external override fun g(): Boolean

    external override fun hashCode(): Int

    external override fun j(): TransactionType

    external override fun l(): AdyenAmount

    external override fun toString(): String

    companion object {
        /**
         * Null until `$solviza$COI` creates the instance during class initialization.
         */
        @JvmField
        var instance: DeviceCardPresentedStateImpl? = null

        /**
         * Binding first, because `$solviza$COI` and the private constructor both call native code.
         */
        init {
            // Binds the native implementations of this class and creates [instance].
            Loader.l(-870936273)
            `$solviza$COI`()
        }

        @JvmStatic
        private external fun `$solviza$B69e110fd`(): Array<Any?>

        @JvmStatic
        private external fun `$solviza$COI`()

        @JvmStatic
        private external fun `$solviza$E69e110fd`(state: Any?, values: Any?)
    }
}
