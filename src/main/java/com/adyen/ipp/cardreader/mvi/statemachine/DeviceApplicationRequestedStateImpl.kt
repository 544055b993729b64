/*
 * Implements the transaction-info state that holds a list of applications. The public constructor
 * gets the state name (index 2) and child mode (index 0) from a native factory before the base
 * constructor runs. The init block then passes the same array to native code to fill the fields.
 * Event handling and the f(), g(), j() and l() queries are all external.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import com.adyen.ipp.api.internal.payment.model.AdyenAmount
import com.adyen.ipp.api.internal.payment.model.TransactionType
import com.adyen.ipp.core.machine.AdyenEvent
import com.adyen.ipp.core.machine.DefaultAdyenState

import app.assetbridge.Loader
import app.assetbridge.Value

import ru.nsk.kstatemachine.state.ChildMode

class DeviceApplicationRequestedStateImpl private constructor(
    values: Array<Any?>
) : DefaultAdyenState<AdyenEvent>(values[2] as String, values[0] as ChildMode),
    CardReaderState.DeviceApplicationRequestedState {
    /**
     * Reading this before native initialization assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var applications: List<*>

    // The super-constructor arguments and the field values are supplied natively.
    constructor() : this(`$solviza$Bc0dcf801`())

    init {
        `$solviza$Ec0dcf801`(this, values)
    }

    external override fun f(): List<*>

    external override fun g(): Boolean

    external override fun j(): TransactionType

    external override fun l(): AdyenAmount

    external override fun onEventData(event: AdyenEvent)

    companion object {
        init {
            // Binds the native implementations of this class.
            Loader.l(747911786)
        }

        @JvmStatic
        private external fun `$solviza$Bc0dcf801`(): Array<Any?>

        @JvmStatic
        private external fun `$solviza$Ec0dcf801`(state: Any?, values: Any?)
    }
}
