/*
 * A transaction parent state that takes a threat monitor and a logger and also carries a
 * transaction request and a card-reader payment interface. The two constructor arguments go
 * through a native builder, whose array fills the DefaultAdyenState superclass and, in init, the
 * fields. Its accessors, event-data handling and suspending enter and exit hooks are all native.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import com.adyen.ipp.api.payment.TransactionRequest
import com.adyen.ipp.cardreader.api.CardReaderPaymentInterface
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.machine.AdyenEvent
import com.adyen.ipp.core.machine.DefaultAdyenState
import com.adyen.ipp.maa.api.ThreatMonitor
import app.assetbridge.Loader
import app.assetbridge.Value
import ru.nsk.kstatemachine.state.ChildMode
import ru.nsk.kstatemachine.transition.TransitionParams

/* @see CardReaderState.InternalState.TransactionParentState */
class TransactionParentStateImpl private constructor(args: Array<Any?>) : DefaultAdyenState<AdyenEvent>(
    args[2] as String,
    args[0] as ChildMode,
),
    CardReaderState.InternalState.TransactionParentState {

    lateinit var threatMonitor: ThreatMonitor
    lateinit var logger: Logger
    /**
     * Unlike the two fields above, these are not constructor parameters, so reading either while
     * unset throws UninitializedPropertyAccessException.
     */
    lateinit var transactionRequest: TransactionRequest
    lateinit var cardReaderPaymentInterface: CardReaderPaymentInterface

    init {
        // native code fills in the fields from the prepared arguments
        `$solviza$E1e0f07ed`(this, args)
    }

    external override fun b(): TransactionRequest

    external override fun g(): Boolean

    constructor(
        threatMonitor: ThreatMonitor,
        logger: Logger,
    ) : this(
        `$solviza$B1e0f07ed`(threatMonitor, logger),
    )

    external override fun onEventData(event: AdyenEvent)

    external override fun k(): CardReaderPaymentInterface

    /**
     * These are suspending hooks: enter receives the triggering event and the transition params,
     * while exit receives only the params. Both bodies are native.
     */
    external override suspend fun onStateEnterSuspendingMachine(event: AdyenEvent, params: TransitionParams<*>)

    external override suspend fun onStateExitSuspendingMachine(params: TransitionParams<*>)

    companion object {
        init {
            Loader.l(216242734)
        }

        @JvmStatic
        private external fun `$solviza$B1e0f07ed`(
            threatMonitor: ThreatMonitor,
            logger: Logger,
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E1e0f07ed`(instance: Any?, args: Any?)
    }
}
