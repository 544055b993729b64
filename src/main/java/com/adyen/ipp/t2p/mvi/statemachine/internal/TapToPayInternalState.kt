/*
 * Declares the internal state types of the tap-to-pay state machine. Most are interfaces that tie
 * an internal state to a public TapToPayState phase, to CancellingState or to AdyenInitialState.
 * Several share a public parent: PIN requested, PIN processing and online processing all map to
 * TransactionOnlineProcessingState. The one concrete class is a generic state bounded to
 * KernelTransactionTxDslResultEvent, and its event handling is native.
 */
package com.adyen.ipp.t2p.mvi.statemachine.internal

import com.adyen.ipp.api.internal.payment.model.TxDSLResult
import com.adyen.ipp.api.payment.PaymentResult
import com.adyen.ipp.api.payment.TransactionRequest
import com.adyen.ipp.core.machine.AdyenEvent
import com.adyen.ipp.core.machine.AdyenInitialState
import com.adyen.ipp.core.machine.DefaultAdyenState
import com.adyen.ipp.t2p.mvi.statemachine.CancellingState
import com.adyen.ipp.t2p.mvi.statemachine.TapToPayState
import com.adyen.ipp.t2p.mvi.statemachine.TransactionCancellableState
import com.adyen.ipp.t2p.mvi.statemachine.TransactionInfoState
import ipp_pttp.Loader
import kotlinx.coroutines.flow.SharedFlow
import ru.nsk.kstatemachine.state.ChildMode
import java.lang.ref.WeakReference

interface TapToPayInternalState : TapToPayState {
    /**
     * KernelParentState and KernelTransactionParentState both extend this.
     */
    interface KernelTxDslResultHandlerState : TapToPayInternalState {
        fun a(txDSLResult: TxDSLResult)
    }

    interface TransactionParentState : TapToPayInternalState {
        fun a(): TransactionRequest
        fun e(): WeakReference<*>
    }

    interface TransactionPreparingState : TapToPayInternalState, TapToPayState.TransactionInitializingState,
        AdyenInitialState

    /**
     * trackCommandExecutionFlow is a SharedFlow<*>, so its element type is not fixed here.
     */
    interface KernelParentState : KernelTxDslResultHandlerState {
        fun a(): TransactionRequest
        val trackCommandExecutionFlow: SharedFlow<*>

        fun a(commands: List<*>)
    }

    // Name and child mode passed to the base state come from the ipp_pttp native library.
    open class KernelTxDslResultToParentDelegateState<Event : TapToPayInternalEvent.KernelTransactionTxDslResultEvent> private constructor(
        values: Array<Any?>
    ) : DefaultAdyenState<Event>(values[1] as String?, values[0] as ChildMode), TapToPayInternalState {

        /**
         * A native helper supplies the base constructor's arguments. Index 1 is read as the
         * nullable name and index 0 is cast to ChildMode, so the array must put them in that
         * order, or the cast throws ClassCastException.
         */
        constructor() : this(`$ipp_pttp$B58a181bf`())

        /**
         * This runs after DefaultAdyenState is built, handing the same array and the instance to a
         * second native helper.
         */
        init {
            `$ipp_pttp$E58a181bf`(this, values)
        }

        external override fun i(): Boolean

        /**
         * onEventData is final, so subclasses of this open class cannot replace its native event
         * handling.
         */
        final external override fun onEventData(event: Event)

        companion object {
            // Being in a companion object, this runs at class initialization, before the secondary
            // constructor calls a native helper.
            init {
                System.loadLibrary("ipp_pttp")
                Loader.l(1498677543)
            }

            @JvmStatic
            private external fun `$ipp_pttp$B58a181bf`(): Array<Any?>

            @JvmStatic
            private external fun `$ipp_pttp$E58a181bf`(instance: Any?, values: Any?)
        }
    }

    /**
     * This and TransactionCancellingState both extend CancellingState. CancellationLambda2 takes
     * this kernel-side one as its handler.
     */
    interface KernelCancellingState : TapToPayInternalState, CancellingState
    interface KernelConfiguringState : TapToPayInternalState, TapToPayState.TransactionConfiguringState

    interface KernelTransactionStartingState : TapToPayInternalState, TapToPayState.TransactionStartingState
    interface KernelTransactionRestartedState : TapToPayInternalState, TapToPayState.TransactionRestartedState
    interface KernelTransactionStartedState : TapToPayInternalState, TapToPayState.TransactionStartedState,
        AdyenInitialState

    interface KernelCardRequestedState : TapToPayInternalState, TapToPayState.CardRequestedState
    interface KernelCardDetectedState : TapToPayInternalState, TapToPayState.CardDetectedState
    interface KernelCardRemovedState : TapToPayInternalState, TapToPayState.CardRemovedState
    interface KernelCardSuccessState : TapToPayInternalState, TapToPayState.CardSuccessState
    interface KernelCardFailureState : TapToPayInternalState, TapToPayState.CardFailureState
    interface KernelCardParentState : TapToPayInternalState

    /**
     * These three kernel states all report the same public phase,
     * TransactionOnlineProcessingState.
     */
    interface KernelPinRequestedState : TapToPayInternalState, TapToPayState.TransactionOnlineProcessingState
    interface KernelPinProcessingState : TapToPayInternalState, TapToPayState.TransactionOnlineProcessingState
    interface KernelOnlineProcessingState : TapToPayInternalState, TapToPayState.TransactionOnlineProcessingState
    interface KernelInitializingState : TapToPayInternalState, TransactionCancellableState, AdyenInitialState
    /**
     * This interface extends an event interface, KernelVersionAwareEvent, as well as state types,
     * so any object that implements it is also typed as a TapToPayEvent.
     */
    interface KernelTransactionParentState : TapToPayInternalEvent.KernelVersionAwareEvent, TransactionInfoState,
        KernelTxDslResultHandlerState

    interface TransactionCancellingState : TapToPayInternalState, CancellingState
    interface TransactionResultParentState : TapToPayInternalState {
        fun a(): TransactionRequest
        fun b(): PaymentResult
        fun c(): Boolean
    }
}
