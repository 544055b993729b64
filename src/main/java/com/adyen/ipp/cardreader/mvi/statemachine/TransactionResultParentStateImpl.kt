/*
 * A parent state for transaction results that holds a request, a payment result and a finished
 * flag. Its no-argument constructor gets all of the superclass and field setup from native builder
 * and fill calls.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import com.adyen.ipp.api.payment.PaymentResult
import com.adyen.ipp.api.payment.TransactionRequest
import com.adyen.ipp.core.machine.AdyenEvent
import com.adyen.ipp.core.machine.DefaultAdyenState
import app.assetbridge.Loader
import app.assetbridge.Value
import ru.nsk.kstatemachine.state.ChildMode

class TransactionResultParentStateImpl private constructor(args: Array<Any?>) : DefaultAdyenState<AdyenEvent>(
    args[2] as String,
    args[0] as ChildMode,
),
    CardReaderState.InternalState.TransactionResultParentState {

    external override fun g(): Boolean

    lateinit var transactionRequest: TransactionRequest

    lateinit var paymentResult: PaymentResult

    external override fun a(): PaymentResult

    external override fun b(): TransactionRequest

    constructor() : this(
        `$solviza$Bae5fab2c`(),
    )

    /**
     * This initializer runs before the init block below, so a value the native fill writes here is
     * kept. If it were placed after init, it would reset finished to false.
     */
    @JvmField
    var finished = false

    init {
        // native code fills in the fields from the prepared arguments
        `$solviza$Eae5fab2c`(this, args)
    }

    external override fun onEventData(event: AdyenEvent)

    external override fun d(): Boolean

    companion object {
        init {
            Loader.l(689037273)
        }

        @JvmStatic
        private external fun `$solviza$Bae5fab2c`(): Array<Any?>

        @JvmStatic
        private external fun `$solviza$Eae5fab2c`(instance: Any?, args: Any?)
    }
}
