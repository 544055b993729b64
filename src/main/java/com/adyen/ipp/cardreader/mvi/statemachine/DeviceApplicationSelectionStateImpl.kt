package com.adyen.ipp.cardreader.mvi.statemachine

import com.adyen.ipp.api.internal.payment.model.AdyenAmount
import com.adyen.ipp.api.internal.payment.model.TransactionType

import app.assetbridge.Loader

/**
 * Only the name at index 0 of this class's array reaches the parent. The parent then builds its
 * own native array from that name, and its onEventData stays final.
 */
class DeviceApplicationSelectionStateImpl private constructor(
    values: Array<Any?>
) : CardReaderState.InternalState.DeviceTxDslResultToParentDelegateState<CardReaderEvent.InternalEvent.DeviceTransactionFinishedEvent>(values[0] as String),
    CardReaderState.DeviceApplicationSelectionState {

    // The super-constructor argument and the field values are supplied natively.
    private constructor() : this(`$solviza$B5210fea3`())

    /**
     * Runs after the parent's init, so the parent's native fields are already set.
     */
    init {
        `$solviza$E5210fea3`(this, values)
    }

    external override fun equals(other: Any?): Boolean

    external override fun g(): Boolean

    external override fun hashCode(): Int

    external override fun j(): TransactionType

    external override fun l(): AdyenAmount

    external override fun toString(): String

    companion object {
        /**
         * Null until `$solviza$COI` assigns the single instance.
         */
        @JvmField
        var instance: DeviceApplicationSelectionStateImpl? = null

        /**
         * Loader.l must run before `$solviza$COI`, since the instance is built natively.
         */
        init {
            // Binds the native implementations of this class and creates [instance].
            Loader.l(2038225914)
            `$solviza$COI`()
        }

        @JvmStatic
        private external fun `$solviza$B5210fea3`(): Array<Any?>

        @JvmStatic
        private external fun `$solviza$COI`()

        @JvmStatic
        private external fun `$solviza$E5210fea3`(state: Any?, values: Any?)
    }
}
