/*
 * Declares the state hierarchy of the card reader state machine. Every state extends
 * CardReaderState, which adds a Boolean query g() to AdyenState. Sub-interfaces add transaction
 * type and amount (TransactionInfoState), initial or final markers, and per-state data such as an
 * entry mode, an application list or a device string. InternalState groups the states that drive
 * the device and the transaction, including parent states that take TxDSLResult values and an open
 * delegate class. PendingState is the only concrete class here with a shared instance; its name
 * and child mode come from an array returned by native code.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import com.adyen.ipp.api.internal.payment.model.AdyenAmount
import com.adyen.ipp.api.internal.payment.model.TransactionType
import com.adyen.ipp.api.internal.payment.model.TxDSLResult
import com.adyen.ipp.api.payment.PaymentResult
import com.adyen.ipp.api.payment.TransactionRequest
import com.adyen.ipp.cardreader.api.CardReaderPaymentInterface
import com.adyen.ipp.cardreader.device.mirivo.MirivoCardReader
import com.adyen.ipp.cardreader.mvi.CardReaderEntryMode
import com.adyen.ipp.core.machine.AdyenEvent
import com.adyen.ipp.core.machine.AdyenFinalState
import com.adyen.ipp.core.machine.AdyenInitialState
import com.adyen.ipp.core.machine.AdyenState
import com.adyen.ipp.core.machine.DefaultAdyenState
import com.adyen.ipp.core.machine.PendingEvent

import app.assetbridge.Loader
import app.assetbridge.Value

import ru.nsk.kstatemachine.state.ChildMode

/**
 * Every concrete state in this document declares g() as external, so what it answers is decided by
 * native code and not visible in Kotlin.
 */
interface CardReaderState : AdyenState {
    fun g(): Boolean

    /**
     * j() gives the transaction type and l() the amount; any state that extends this interface,
     * directly or through sub-interfaces, must implement both.
     */
    interface TransactionInfoState : CardReaderState {
        fun j(): TransactionType
        fun l(): AdyenAmount
    }

    /**
     * TransactionCancellableState extends InternalState, so every initializing state is also an
     * internal state.
     */
    interface TransactionInitializingState : TransactionCancellableState

    interface TransactionAuthorizingState : TransactionInfoState

    /**
     * An implementation must supply g() from CardReaderState as well as a() for the PaymentResult.
     */
    interface TransactionCompletedState : CardReaderState, AdyenFinalState {
        fun a(): PaymentResult
    }

    interface TransactionErrorState : CardReaderState

    /**
     * Reaches TransactionInfoState through TransactionAuthorizingState, so it also exposes type
     * and amount.
     */
    interface DeviceTransactionFinishedState : TransactionAuthorizingState

    interface DeviceTransactionStartedState : TransactionInfoState, AdyenInitialState

    interface DeviceTransactionStartingState : TransactionCancellableState, AdyenInitialState

    /**
     * f() returns List<*>, so callers must check or cast each element themselves.
     */
    interface DeviceApplicationRequestedState : TransactionInfoState {
        fun f(): List<*>
    }

    interface DeviceApplicationSelectedState : TransactionInfoState

    interface DeviceApplicationSelectionState : TransactionInfoState

    interface DeviceCardPresentedState : TransactionInfoState

    interface DeviceCardRequestedState : TransactionInfoState {
        fun i(): CardReaderEntryMode
    }

    interface DeviceConfigurationLoadingState : TransactionCancellableState

    interface DeviceConfigurationState : TransactionCancellableState

    /**
     * e() returns a non-null String; DeviceConnectingStateImpl implements it natively next to its
     * deviceName field.
     */
    interface DeviceConnectingState : TransactionCancellableState {
        fun e(): String
    }

    interface DeviceDisconnectedState : TransactionInfoState

    interface DeviceOnlineProcessingState : TransactionAuthorizingState

    interface DeviceProcessingState : TransactionInfoState

    interface DeviceSecurityCheckState : TransactionCancellableState

    interface DeviceSeePhoneState : TransactionInfoState

    interface DeviceShowPinState : TransactionInfoState

    /**
     * Also an AdyenInitialState. All three values are non-null, so a successful result still
     * needs a message and an errorReason string.
     */
    interface TransactionResultState : CardReaderState, AdyenInitialState {
        fun getMessage(): String
        fun h(): String
        fun m(): Boolean
    }

    /**
     * Index 2 of values is cast to String for the state name and index 0 to ChildMode; a wrong
     * type at either index throws ClassCastException before the superclass constructor finishes.
     */
    class PendingState private constructor(
        values: Array<Any?>
    ) : DefaultAdyenState<PendingEvent>(values[2] as String, values[0] as ChildMode),
        CardReaderState, AdyenInitialState {

        // The super-constructor arguments and the field values are supplied natively.
        private constructor() : this(`$solviza$Ba623d160`())

        /**
         * Runs after the superclass constructor, so the native call gets an already built base
         * state together with the same array the name and child mode came from.
         */
        init {
            `$solviza$Ea623d160`(this, values)
        }

        /**
         * Equality and hashing are both native and must agree with each other, because sets and
         * maps of states rely on that.
         */
        external override fun equals(other: Any?): Boolean

        external override fun g(): Boolean

        external override fun hashCode(): Int

        external override fun toString(): String

        companion object {
            /**
             * Mutable and nullable: it reads as null before the companion has initialized, and
             * nothing here prevents reassignment.
             */
            @JvmField
            var instance: PendingState? = null

            /**
             * The companion init runs during PendingState's static initialization, so binding
             * happens before any constructor or native call. Loader.l must come first because
             * `$solviza$COI` is itself native.
             */
            init {
                // Binds the native implementations of this class and creates [instance].
                Loader.l(1976673981)
                `$solviza$COI`()
            }

            @JvmStatic
            private external fun `$solviza$Ba623d160`(): Array<Any?>

            @JvmStatic
            private external fun `$solviza$COI`()

            @JvmStatic
            private external fun `$solviza$Ea623d160`(state: Any?, values: Any?)
        }
    }

    interface CancellingState : CardReaderState

    /**
     * Because of this, DeviceConfigurationState, DeviceConfigurationLoadingState,
     * DeviceConnectingState and DeviceSecurityCheckState are all InternalState types.
     */
    interface TransactionCancellableState : InternalState

    interface InternalState : CardReaderState {
        interface DeviceDiscoveringState : InternalState, TransactionInitializingState

        interface DeviceCancellingState : InternalState, CancellingState

        interface TransactionCancellingState : InternalState, CancellingState

        interface TransactionPreparingState : InternalState, TransactionInitializingState, AdyenInitialState

        /**
         * The type parameter is bounded by DeviceTransactionTxDslResultEvent, but the superclass
         * is typed on AdyenEvent, so Event only narrows what subclasses declare. Here the state
         * name comes from index 3 of the native array, not index 2; subclasses pass their own
         * values[0] as the name.
         */
        open class DeviceTxDslResultToParentDelegateState<Event : CardReaderEvent.InternalEvent.DeviceTransactionTxDslResultEvent> private constructor(
            values: Array<Any?>
        ) : DefaultAdyenState<AdyenEvent>(values[3] as String, values[0] as ChildMode),
            InternalState {

            // The super-constructor arguments and the field values are supplied natively.
            constructor(name: String) : this(`$solviza$Baf88ecc5`(name))

            init {
                `$solviza$Eaf88ecc5`(this, values)
            }

            external override fun g(): Boolean

            /**
             * Declared final, so subclasses cannot change how this state handles event data.
             */
            final override external fun onEventData(event: AdyenEvent)

            companion object {
                init {
                    // Binds the native implementations of this class.
                    Loader.l(-1848213202)
                }

                @JvmStatic
                private external fun `$solviza$Baf88ecc5`(name: String): Array<Any?>

                @JvmStatic
                private external fun `$solviza$Eaf88ecc5`(state: Any?, values: Any?)
            }
        }

        /**
         * c() returns the reader. The two a overloads take a device list or an Int error code, and
         * the TxDSLResult handler is inherited.
         */
        interface DeviceParentState : DeviceTxDslResultHandlerState {
            fun c(): MirivoCardReader

            fun a(devices: List<*>)
            fun a(errorCode: Int)
        }

        /**
         * DeviceParentState and DeviceTransactionParentState both inherit this one entry point for
         * TxDSLResult values.
         */
        interface DeviceTxDslResultHandlerState : InternalState {
            fun a(txDslResult: TxDSLResult)
        }

        interface DeviceTransactionParentState : DeviceTxDslResultHandlerState, TransactionInfoState

        /**
         * b() gives the transaction request and k() gives the payment interface the transaction
         * states work against.
         */
        interface TransactionParentState : InternalState {
            fun b(): TransactionRequest
            fun k(): CardReaderPaymentInterface
        }

        /**
         * Like TransactionParentState it exposes b() as a TransactionRequest, and adds the
         * PaymentResult a() and a Boolean d().
         */
        interface TransactionResultParentState : InternalState {
            fun a(): PaymentResult
            fun b(): TransactionRequest
            fun d(): Boolean
        }
    }
}
