/*
 * Declares the TapToPay states: a base contract with a required Boolean check, marker interfaces
 * for cancellable and info-carrying phases, restart modes, and contracts for the result and the
 * completed state. PendingState is the only concrete state here. Like the two restart modes, it
 * gets its values from the ipp_pttp library through a pair of external calls: one produces an
 * array and the other applies it to the new object. Equality, hashing and text form of these
 * classes are external, so each companion loads the library first.
 */
package com.adyen.ipp.t2p.mvi.statemachine

import com.adyen.ipp.api.internal.payment.ui.ResultSound
import com.adyen.ipp.api.payment.PaymentResult
import com.adyen.ipp.core.machine.AdyenFinalState
import com.adyen.ipp.core.machine.AdyenInitialState
import com.adyen.ipp.core.machine.AdyenState
import com.adyen.ipp.core.machine.DefaultAdyenState
import com.adyen.ipp.core.machine.PendingEvent
import com.adyen.ipp.t2p.mvi.TapToPayUserAction
import ipp_pttp.Loader
import ru.nsk.kstatemachine.state.ChildMode

/**
 * States specific to TapToPay state machine.
 */
interface TapToPayState : AdyenState {

    /**
     * Every state must supply this. TransactionInfoState returns true by default. Not the
     * kstatemachine isActive: that one tells whether the machine is in the state.
     */
    fun i(): Boolean

    /**
     * Initial state before transaction starts.
     */
    class PendingState private constructor(values: Array<Any?>) :
        DefaultAdyenState<PendingEvent>(values[2] as String, values[0] as ChildMode),
        TapToPayState,
        AdyenInitialState {

        // Constructor arguments are supplied by the native library
        private constructor() : this(`$ipp_pttp$Ba9e5f636`())

        /**
         * This runs after DefaultAdyenState has been built from values[2] as a String and
         * values[0] as a ChildMode, so a wrong type in either slot throws ClassCastException
         * before this call. The same array then goes to the external call together with this.
         */
        init {
            `$ipp_pttp$Ea9e5f636`(this, values)
        }

        external override fun equals(other: Any?): Boolean

        external override fun hashCode(): Int

        /**
         * PendingState does not implement TransactionInfoState, so the true default declared there
         * does not apply, and the result comes from the library.
         */
        external override fun i(): Boolean

        external override fun toString(): String

        companion object {
            // Set by the native library
            lateinit var instance: PendingState

            /**
             * Loading must come before the external call below, and instance can be read only
             * after that call returns. Both constructors are private, so instance is how other
             * code reaches the initial state.
             */
            init {
                System.loadLibrary("ipp_pttp")
                Loader.l(-165882827)
                `$ipp_pttp$COI`()
            }

            @JvmStatic
            private external fun `$ipp_pttp$Ba9e5f636`(): Array<Any?>

            @JvmStatic
            private external fun `$ipp_pttp$COI`()

            @JvmStatic
            private external fun `$ipp_pttp$Ea9e5f636`(target: Any?, values: Any?)
        }
    }

    /**
     * Initializing transaction.
     */
    interface TransactionInitializingState : TransactionCancellableState, TapToPayState

    /**
     * Configuring transaction.
     */
    interface TransactionConfiguringState : TransactionCancellableState, TapToPayState

    /**
     * Starting transaction.
     */
    interface TransactionStartingState : TapToPayState, TransactionCancellableState

    /**
     * Transaction started.
     */
    interface TransactionStartedState : TapToPayState, TransactionInfoState

    /**
     * Requesting card.
     */
    interface CardRequestedState : TapToPayState, TransactionInfoState

    /**
     * Card detected.
     */
    interface CardDetectedState : TapToPayState, TransactionInfoState

    /**
     * Card removed.
     */
    interface CardRemovedState : TapToPayState, TransactionInfoState

    /**
     * Card success.
     */
    interface CardSuccessState : TapToPayState, TransactionInfoState

    /**
     * Card failure.
     */
    interface CardFailureState : TapToPayState, TransactionInfoState

    /**
     * Transaction being processed online.
     */
    interface TransactionOnlineProcessingState : TapToPayState, TransactionInfoState

    /**
     * Transaction restart state.
     */
    interface TransactionRestartedState : TapToPayState, TransactionInfoState {

        /**
         * Restart mode discriminator.
         */
        interface RestartMode {

            /**
             * Restart mode carrying an attempt count and a kernel message. Both constructor
             * arguments go to one external call, and a second call applies the array it returns to
             * this object.
             */
            class BasicRestart(
                attempt: Int,
                kernelMessage: TapToPayUserAction.KernelMessage
            ) : RestartMode {
                /**
                 * The default 0 is assigned before the init block below runs, so the value the
                 * library writes there is kept. Moving these declarations under the init block
                 * would reset them to their defaults afterwards.
                 */
                @JvmField
                var attempt: Int = 0
                lateinit var kernelMessage: TapToPayUserAction.KernelMessage

                init {
                    // Fields are filled in by the native library
                    val values = `$ipp_pttp$Bd793b597`(attempt, kernelMessage)
                    `$ipp_pttp$Ed793b597`(this, values)
                }

                external override fun equals(other: Any?): Boolean

                external override fun hashCode(): Int

                external override fun toString(): String

                companion object {
                    /**
                     * This block only loads the library. BasicRestart has no shared instance, so
                     * unlike PendingState no external call runs here.
                     */
                    init {
                        System.loadLibrary("ipp_pttp")
                        Loader.l(-1828384998)
                    }

                    @JvmStatic
                    private external fun `$ipp_pttp$Bd793b597`(
                        attempt: Int,
                        kernelMessage: TapToPayUserAction.KernelMessage
                    ): Array<Any?>

                    @JvmStatic
                    private external fun `$ipp_pttp$Ed793b597`(target: Any?, values: Any?)
                }
            }

            /**
             * Restart mode carrying an index and two flags, built the same way as BasicRestart:
             * the arguments pass through one external call, and a second call writes the result
             * onto the object.
             */
            class SelectNextRestart(
                index: Int,
                flag1: Boolean,
                flag2: Boolean
            ) : RestartMode {
                @JvmField
                var index: Int = 0
                @JvmField
                var flag1: Boolean = false
                @JvmField
                var flag2: Boolean = false

                /**
                 * Here the names are the constructor parameters, not the fields, which still hold
                 * 0, false and false until the second external call runs.
                 */
                init {
                    // Fields are filled in by the native library
                    val values = `$ipp_pttp$B0452f2ba`(index, flag1, flag2)
                    `$ipp_pttp$E0452f2ba`(this, values)
                }

                external override fun equals(other: Any?): Boolean

                external override fun hashCode(): Int

                external override fun toString(): String

                companion object {
                    init {
                        System.loadLibrary("ipp_pttp")
                        Loader.l(-48507557)
                    }

                    @JvmStatic
                    private external fun `$ipp_pttp$B0452f2ba`(
                        index: Int,
                        flag1: Boolean,
                        flag2: Boolean
                    ): Array<Any?>

                    @JvmStatic
                    private external fun `$ipp_pttp$E0452f2ba`(target: Any?, values: Any?)
                }
            }
        }

        fun m(): RestartMode
    }

    /**
     * Transaction completed with a payment result.
     */
    interface TransactionCompletedState : TapToPayState, AdyenFinalState {
        fun b(): PaymentResult
    }

    /**
     * State presenting the transaction result.
     */
    interface TransactionResultState : TapToPayState, AdyenInitialState {
        fun f(): ResultSound
        val message: String
        fun j(): String
        fun n(): Boolean
    }

    /**
     * Transaction error.
     */
    interface TransactionErrorState : TapToPayState
}
