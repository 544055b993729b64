/*
 * Implements the transaction-info state in which a card is requested with an entry mode. The
 * no-argument constructor gets the state name (index 2) and child mode (index 0) from native code
 * before the base constructor runs. Init then hands the array back to native code to populate the
 * fields. i(), j(), l(), g() and onEventData are all external.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import com.adyen.ipp.api.internal.payment.model.AdyenAmount
import com.adyen.ipp.api.internal.payment.model.TransactionType
import com.adyen.ipp.cardreader.mvi.CardReaderEntryMode
import com.adyen.ipp.core.machine.AdyenEvent
import com.adyen.ipp.core.machine.DefaultAdyenState

import app.assetbridge.Loader
import app.assetbridge.Value

import ru.nsk.kstatemachine.state.ChildMode

class DeviceCardRequestedStateImpl private constructor(
    values: Array<Any?>
) : DefaultAdyenState<AdyenEvent>(values[2] as String, values[0] as ChildMode),
    CardReaderState.DeviceCardRequestedState {
    /**
     * Must be assigned before it is read, otherwise UninitializedPropertyAccessException is
     * thrown; i() reports the entry mode through the interface.
     */
    lateinit var entryMode: CardReaderEntryMode

    // The super-constructor arguments and the field values are supplied natively.
    constructor() : this(`$solviza$Bdd6434a9`())

    init {
        `$solviza$Edd6434a9`(this, values)
    }

    external override fun g(): Boolean

    external override fun i(): CardReaderEntryMode

    external override fun j(): TransactionType

    external override fun l(): AdyenAmount

    /**
     * External, and not final here, so incoming event data for this state is handled natively
     * unless a subclass overrides it.
     */
    external override fun onEventData(event: AdyenEvent)

    companion object {
        init {
            // Binds the native implementations of this class.
            Loader.l(-963167789)
        }

        @JvmStatic
        private external fun `$solviza$Bdd6434a9`(): Array<Any?>

        @JvmStatic
        private external fun `$solviza$Edd6434a9`(state: Any?, values: Any?)
    }
}
