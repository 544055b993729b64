package com.adyen.ipp.cardreader.mvi.statemachine

import com.adyen.ipp.api.internal.payment.model.AdyenAmount
import com.adyen.ipp.api.internal.payment.model.TransactionType

import app.assetbridge.Loader

/**
 * Only the name at index 0 reaches the parent constructor. The parent builds its own array from it
 * and keeps onEventData final.
 */
class DeviceDisconnectedStateImpl private constructor(
    values: Array<Any?>
) : CardReaderState.InternalState.DeviceTxDslResultToParentDelegateState<CardReaderEvent.InternalEvent.DeviceDisconnectedEvent>(values[0] as String),
    CardReaderState.DeviceDisconnectedState {

    // The super-constructor argument and the field values are supplied natively.
    private constructor() : this(`$solviza$Ba4814ce4`())

    /**
     * Runs after the parent's init has filled the parent's fields.
     */
    init {
        `$solviza$Ea4814ce4`(this, values)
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
        var instance: DeviceDisconnectedStateImpl? = null

        /**
         * Binding has to precede `$solviza$COI`, which is native.
         */
        init {
            // Binds the native implementations of this class and creates [instance].
            Loader.l(-1672408119)
            `$solviza$COI`()
        }

        @JvmStatic
        private external fun `$solviza$Ba4814ce4`(): Array<Any?>

        @JvmStatic
        private external fun `$solviza$COI`()

        @JvmStatic
        private external fun `$solviza$Ea4814ce4`(state: Any?, values: Any?)
    }
}
