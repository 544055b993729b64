/*
 * Defines the internal events of the tap-to-pay state machine: marker interfaces that group events
 * for handlers, stateless singleton events, and events that carry kernel, PIN, transaction or
 * error data. Every concrete class has native equals, hashCode and toString, and a companion
 * initializer that loads the ipp_pttp library before any other step. Data events are built in two
 * native calls: the constructor arguments go to one helper, which returns an array, and that array
 * goes with the new instance to a second helper. Singletons have private constructors and are
 * reached through their companion instance field.
 */
package com.adyen.ipp.t2p.mvi.statemachine.internal

import com.adyen.ipp.api.internal.payment.error.ErrorCondition
import com.adyen.ipp.api.internal.payment.model.AdyenAmount
import com.adyen.ipp.api.internal.payment.model.TxDSLResult
import com.adyen.ipp.api.internal.payment.ui.ResultSound
import com.adyen.ipp.api.payment.PaymentResult
import com.adyen.ipp.api.payment.TransactionRequest
import com.adyen.ipp.core.machine.AdyenInternalEvent
import com.adyen.ipp.t2p.mvi.TapToPayUserAction
import com.adyen.ipp.t2p.mvi.statemachine.CancellationEvent
import com.adyen.ipp.t2p.mvi.statemachine.TapToPayEvent
import ipp_pttp.Loader

// External members are implemented by the ipp_pttp native library, which also fills the public fields.
interface TapToPayInternalEvent : TapToPayEvent, AdyenInternalEvent {
    /**
     * This is a stateless event. Because its constructor is private, code outside the class uses
     * NoEvent.instance instead of creating copies.
     */
    class NoEvent private constructor() : TapToPayInternalEvent {
        /**
         * Equality is native, so nothing in Kotlin shows whether it compares by identity or by
         * type.
         */
        external override fun equals(other: Any?): Boolean

        external override fun hashCode(): Int

        external override fun toString(): String

        /**
         * instance compiles to a static field on NoEvent, and reading it triggers class
         * initialization, so the native setup below has run before the value is seen.
         */
        companion object {
            // Set by the native initializer below.
            @JvmField
            var instance: NoEvent? = null

            init {
                // The library must be loaded before Loader.l and the external COI call; if the
                // order were swapped, those calls would have no native binding and would throw
                // UnsatisfiedLinkError.
                System.loadLibrary("ipp_pttp")
                Loader.l(234297638)
                `$ipp_pttp$COI`()
            }

            @JvmStatic
            private external fun `$ipp_pttp$COI`()
        }
    }

    /**
     * This interface extends only CancellationEvent, so its implementers in this file are not
     * typed as TapToPayInternalEvent through it.
     */
    interface SystemCancellationEvent : CancellationEvent

    /**
     * TransactionResultEvent is the one implementer in this file, and all three members are native
     * there.
     */
    interface TransactionPaymentResultEvent : TapToPayInternalEvent {
        fun a(): TransactionRequest

        fun b(): PaymentResult

        fun c(): Boolean
    }

    /**
     * KernelTransactionStartedEvent implements this. In the state file,
     * KernelTxDslResultToParentDelegateState uses this type as the bound of its event parameter.
     */
    interface KernelTransactionTxDslResultEvent : TapToPayInternalEvent {
        fun d(): TxDSLResult
    }

    /**
     * This marker is implemented by KernelInitializedEvent, KernelConfiguredEvent,
     * KernelTransactionStartedEvent and, through KernelTransactionRestartedEvent, by both restart
     * events. In the state file, KernelTransactionParentState also extends it.
     */
    interface KernelVersionAwareEvent : TapToPayInternalEvent

    /**
     * Both restart events below implement this, and each supplies l() natively.
     */
    interface KernelTransactionRestartedEvent : KernelVersionAwareEvent {
        fun l(): Int
    }

    /**
     * GeneralErrorEvent and CancellationErrorEvent implement this. KernelCardFailureEvent also
     * holds an ErrorCondition but is not an ErrorEvent, so a match on ErrorEvent does not include
     * it.
     */
    interface ErrorEvent : TapToPayInternalEvent {
        fun k(): ErrorCondition
    }

    /**
     * Set<*> accepts any element type, so nothing here limits what the reasons set contains. The
     * parameter is non-null, so a null passed from Java fails Kotlin's parameter check before the
     * native helper is reached.
     */
    class MonitoringCancellationEvent(cancelReasons: Set<*>) : SystemCancellationEvent {
        /**
         * Fields must stay above init. Kotlin runs initializers in source order, so this null
         * default is written first, and any value the native helper stores afterwards is kept. A
         * field moved below init would be reset after the helper runs.
         */
        @JvmField
        var cancelReasons: Set<*>? = null

        init {
            // The constructor parameter is not a property, so only the returned array and the
            // instance reach the second helper.
            val values = `$ipp_pttp$B864c2e6e`(cancelReasons)
            `$ipp_pttp$E864c2e6e`(this, values)
        }

        external override fun equals(other: Any?): Boolean

        external override fun hashCode(): Int

        external override fun toString(): String

        /**
         * Unlike the singletons, this companion makes no COI call; its two helpers run only when
         * an instance is built.
         */
        companion object {
            init {
                System.loadLibrary("ipp_pttp")
                Loader.l(-417771496)
            }

            @JvmStatic
            private external fun `$ipp_pttp$B864c2e6e`(cancelReasons: Set<*>): Array<Any?>

            @JvmStatic
            private external fun `$ipp_pttp$E864c2e6e`(instance: Any?, values: Any?)
        }
    }

    /**
     * This is a singleton system cancellation. Like MonitoringCancellationEvent, it reaches
     * CancellationEvent through SystemCancellationEvent rather than through TapToPayInternalEvent.
     */
    class PinCancellationEvent private constructor() : SystemCancellationEvent {
        external override fun equals(other: Any?): Boolean

        external override fun hashCode(): Int

        external override fun toString(): String

        companion object {
            // Set by the native initializer below.
            @JvmField
            var instance: PinCancellationEvent? = null

            init {
                System.loadLibrary("ipp_pttp")
                Loader.l(-694488936)
                `$ipp_pttp$COI`()
            }

            @JvmStatic
            private external fun `$ipp_pttp$COI`()
        }
    }

    /**
     * This is a data-free singleton and, unlike the cancellation singleton above, a direct
     * TapToPayInternalEvent.
     */
    class TransactionPreparedEvent private constructor() : TapToPayInternalEvent {
        external override fun equals(other: Any?): Boolean

        external override fun hashCode(): Int

        external override fun toString(): String

        companion object {
            // Set by the native initializer below.
            @JvmField
            var instance: TransactionPreparedEvent? = null

            init {
                System.loadLibrary("ipp_pttp")
                Loader.l(1306583478)
                `$ipp_pttp$COI`()
            }

            @JvmStatic
            private external fun `$ipp_pttp$COI`()
        }
    }

    /**
     * It has the same shape as KernelConfiguredEvent, but as a separate class, so handlers can
     * tell the two kernel steps apart by type while both stay KernelVersionAwareEvent.
     */
    class KernelInitializedEvent(version: String) : KernelVersionAwareEvent {
        @JvmField
        var version: String? = null

        init {
            val values = `$ipp_pttp$Be0ac6453`(version)
            `$ipp_pttp$Ee0ac6453`(this, values)
        }

        external override fun equals(other: Any?): Boolean

        external override fun hashCode(): Int

        external override fun toString(): String

        companion object {
            init {
                System.loadLibrary("ipp_pttp")
                Loader.l(1250948697)
            }

            @JvmStatic
            private external fun `$ipp_pttp$Be0ac6453`(version: String): Array<Any?>

            @JvmStatic
            private external fun `$ipp_pttp$Ee0ac6453`(instance: Any?, values: Any?)
        }
    }

    /**
     * It is built exactly like KernelInitializedEvent, with its own pair of native helpers.
     */
    class KernelConfiguredEvent(version: String) : KernelVersionAwareEvent {
        @JvmField
        var version: String? = null

        init {
            val values = `$ipp_pttp$Bb02ea043`(version)
            `$ipp_pttp$Eb02ea043`(this, values)
        }

        external override fun equals(other: Any?): Boolean

        external override fun hashCode(): Int

        external override fun toString(): String

        companion object {
            init {
                System.loadLibrary("ipp_pttp")
                Loader.l(546769366)
            }

            @JvmStatic
            private external fun `$ipp_pttp$Bb02ea043`(version: String): Array<Any?>

            @JvmStatic
            private external fun `$ipp_pttp$Eb02ea043`(instance: Any?, values: Any?)
        }
    }

    /**
     * This is the only event here that is both KernelVersionAwareEvent and
     * KernelTransactionTxDslResultEvent. d() is native.
     */
    class KernelTransactionStartedEvent(
        transactionId: String,
        txDslResult: TxDSLResult
    ) : KernelVersionAwareEvent, KernelTransactionTxDslResultEvent {
        @JvmField
        var transactionId: String? = null

        @JvmField
        var txDslResult: TxDSLResult? = null

        init {
            val values = `$ipp_pttp$B0b0ca42d`(transactionId, txDslResult)
            `$ipp_pttp$E0b0ca42d`(this, values)
        }

        external override fun d(): TxDSLResult

        external override fun equals(other: Any?): Boolean

        external override fun hashCode(): Int

        external override fun toString(): String

        companion object {
            init {
                System.loadLibrary("ipp_pttp")
                Loader.l(-938327069)
                // Unlike most data events, this companion also calls COI once Loader.l has run, so
                // that native step runs at class initialization.
                `$ipp_pttp$COI`()
            }

            @JvmStatic
            private external fun `$ipp_pttp$B0b0ca42d`(transactionId: String, txDslResult: TxDSLResult): Array<Any?>

            @JvmStatic
            private external fun `$ipp_pttp$COI`()

            @JvmStatic
            private external fun `$ipp_pttp$E0b0ca42d`(instance: Any?, values: Any?)
        }
    }

    /**
     * The values travel through an untyped Array<Any?>. Adding or reordering a parameter means the
     * helper signature and its native side must change together, because the compiler cannot check
     * the array's layout.
     */
    class KernelPinRequestedEvent(
        accountNumber: String,
        expiry: String,
        language: String,
        merchantId: String,
        pinTryCount: Int,
        amount: AdyenAmount,
        reference: String
    ) : TapToPayInternalEvent {
        @JvmField
        var accountNumber: String? = null

        @JvmField
        var expiry: String? = null

        @JvmField
        var language: String? = null

        @JvmField
        var merchantId: String? = null

        /**
         * This is a primitive field, so its default is 0 rather than null. After construction, a
         * value the native helper never set looks the same as a 0 that was passed in.
         */
        @JvmField
        var pinTryCount: Int = 0

        @JvmField
        var amount: AdyenAmount? = null

        @JvmField
        var reference: String? = null

        init {
            // Kotlin applies no range check to pinTryCount, so any Int, negative included, reaches
            // the native helper.
            val values = `$ipp_pttp$B760fa571`(accountNumber, expiry, language, merchantId, pinTryCount, amount, reference)
            `$ipp_pttp$E760fa571`(this, values)
        }

        external override fun equals(other: Any?): Boolean

        external override fun hashCode(): Int

        external override fun toString(): String

        companion object {
            init {
                System.loadLibrary("ipp_pttp")
                Loader.l(567795253)
                // As with KernelTransactionStartedEvent, this companion runs a COI step after
                // Loader.l.
                `$ipp_pttp$COI`()
            }

            @JvmStatic
            private external fun `$ipp_pttp$B760fa571`(
                accountNumber: String,
                expiry: String,
                language: String,
                merchantId: String,
                pinTryCount: Int,
                amount: AdyenAmount,
                reference: String
            ): Array<Any?>

            @JvmStatic
            private external fun `$ipp_pttp$COI`()

            @JvmStatic
            private external fun `$ipp_pttp$E760fa571`(instance: Any?, values: Any?)
        }
    }

    /**
     * The byte array goes to the native helper as given. Because equals and hashCode are native,
     * the code shows nothing about whether array contents or array identity decide equality.
     */
    class KernelPinProcessingEvent(pinBlock: ByteArray) : TapToPayInternalEvent {
        @JvmField
        var pinBlock: ByteArray? = null

        init {
            val values = `$ipp_pttp$Bde46aa9c`(pinBlock)
            `$ipp_pttp$Ede46aa9c`(this, values)
        }

        external override fun equals(other: Any?): Boolean

        external override fun hashCode(): Int

        external override fun toString(): String

        companion object {
            init {
                System.loadLibrary("ipp_pttp")
                Loader.l(1970015096)
            }

            @JvmStatic
            private external fun `$ipp_pttp$Bde46aa9c`(pinBlock: ByteArray): Array<Any?>

            @JvmStatic
            private external fun `$ipp_pttp$Ede46aa9c`(instance: Any?, values: Any?)
        }
    }

    /**
     * Two byte arrays and a list whose element type is not checked travel together through the
     * same two-step native construction.
     */
    class KernelOnlineProcessingEvent(
        requestData: ByteArray,
        responseData: ByteArray,
        commands: List<*>
    ) : TapToPayInternalEvent {
        @JvmField
        var requestData: ByteArray? = null

        @JvmField
        var responseData: ByteArray? = null

        @JvmField
        var commands: List<*>? = null

        init {
            // All three arguments are non-null at the Kotlin boundary; an empty array or list
            // passes straight through.
            val values = `$ipp_pttp$B9c9fdb82`(requestData, responseData, commands)
            `$ipp_pttp$E9c9fdb82`(this, values)
        }

        external override fun equals(other: Any?): Boolean

        external override fun hashCode(): Int

        external override fun toString(): String

        companion object {
            init {
                System.loadLibrary("ipp_pttp")
                Loader.l(-272760719)
            }

            @JvmStatic
            private external fun `$ipp_pttp$B9c9fdb82`(
                requestData: ByteArray,
                responseData: ByteArray,
                commands: List<*>
            ): Array<Any?>

            @JvmStatic
            private external fun `$ipp_pttp$E9c9fdb82`(instance: Any?, values: Any?)
        }
    }

    /**
     * This is one of four card-phase singletons (success, requested, detected, removed). Each is a
     * separate class, so handlers can dispatch by type while each class keeps a single shared
     * instance.
     */
    class KernelCardSuccessEvent private constructor() : TapToPayInternalEvent {
        external override fun equals(other: Any?): Boolean

        external override fun hashCode(): Int

        external override fun toString(): String

        companion object {
            // Set by the native initializer below.
            @JvmField
            var instance: KernelCardSuccessEvent? = null

            init {
                System.loadLibrary("ipp_pttp")
                Loader.l(1429497308)
                `$ipp_pttp$COI`()
            }

            @JvmStatic
            private external fun `$ipp_pttp$COI`()
        }
    }

    /**
     * This card-phase singleton follows the same pattern as KernelCardSuccessEvent.
     */
    class KernelCardRequestedEvent private constructor() : TapToPayInternalEvent {
        external override fun equals(other: Any?): Boolean

        external override fun hashCode(): Int

        external override fun toString(): String

        companion object {
            // Set by the native initializer below.
            @JvmField
            var instance: KernelCardRequestedEvent? = null

            init {
                System.loadLibrary("ipp_pttp")
                Loader.l(-1605368815)
                `$ipp_pttp$COI`()
            }

            @JvmStatic
            private external fun `$ipp_pttp$COI`()
        }
    }

    /**
     * This card-phase singleton follows the same pattern as KernelCardSuccessEvent.
     */
    class KernelCardDetectedEvent private constructor() : TapToPayInternalEvent {
        external override fun equals(other: Any?): Boolean

        external override fun hashCode(): Int

        external override fun toString(): String

        companion object {
            // Set by the native initializer below.
            @JvmField
            var instance: KernelCardDetectedEvent? = null

            init {
                System.loadLibrary("ipp_pttp")
                Loader.l(540984080)
                `$ipp_pttp$COI`()
            }

            @JvmStatic
            private external fun `$ipp_pttp$COI`()
        }
    }

    /**
     * This card-phase singleton follows the same pattern as KernelCardSuccessEvent.
     */
    class KernelCardRemovedEvent private constructor() : TapToPayInternalEvent {
        external override fun equals(other: Any?): Boolean

        external override fun hashCode(): Int

        external override fun toString(): String

        companion object {
            // Set by the native initializer below.
            @JvmField
            var instance: KernelCardRemovedEvent? = null

            init {
                System.loadLibrary("ipp_pttp")
                Loader.l(-2122049229)
                `$ipp_pttp$COI`()
            }

            @JvmStatic
            private external fun `$ipp_pttp$COI`()
        }
    }

    /**
     * This restart event carries a kernel user message. KernelTransactionSelectNextRestartedEvent
     * carries hasNext and forced flags instead. restartCount is an Int with no check on the Kotlin
     * side.
     */
    class KernelTransactionBasicRestartedEvent(
        transactionId: String,
        restartCount: Int,
        userMessage: TapToPayUserAction.KernelMessage
    ) : KernelTransactionRestartedEvent {
        @JvmField
        var transactionId: String? = null

        @JvmField
        var restartCount: Int = 0

        @JvmField
        var userMessage: TapToPayUserAction.KernelMessage? = null

        init {
            val values = `$ipp_pttp$Bd8cc4c8e`(transactionId, restartCount, userMessage)
            `$ipp_pttp$Ed8cc4c8e`(this, values)
        }

        external override fun equals(other: Any?): Boolean

        external override fun hashCode(): Int

        external override fun l(): Int

        external override fun toString(): String

        companion object {
            init {
                System.loadLibrary("ipp_pttp")
                Loader.l(-346039543)
            }

            @JvmStatic
            private external fun `$ipp_pttp$Bd8cc4c8e`(
                transactionId: String,
                restartCount: Int,
                userMessage: TapToPayUserAction.KernelMessage
            ): Array<Any?>

            @JvmStatic
            private external fun `$ipp_pttp$Ed8cc4c8e`(instance: Any?, values: Any?)
        }
    }

    /**
     * Both Boolean fields default to false until the native helper runs, so false cannot show
     * whether a value was supplied.
     */
    class KernelTransactionSelectNextRestartedEvent(
        transactionId: String,
        restartCount: Int,
        hasNext: Boolean,
        forced: Boolean
    ) : KernelTransactionRestartedEvent {
        @JvmField
        var transactionId: String? = null

        @JvmField
        var restartCount: Int = 0

        @JvmField
        var hasNext: Boolean = false

        @JvmField
        var forced: Boolean = false

        init {
            val values = `$ipp_pttp$B367ad1d7`(transactionId, restartCount, hasNext, forced)
            `$ipp_pttp$E367ad1d7`(this, values)
        }

        external override fun equals(other: Any?): Boolean

        external override fun hashCode(): Int

        external override fun l(): Int

        external override fun toString(): String

        companion object {
            init {
                System.loadLibrary("ipp_pttp")
                Loader.l(-1092964462)
            }

            @JvmStatic
            private external fun `$ipp_pttp$B367ad1d7`(
                transactionId: String,
                restartCount: Int,
                hasNext: Boolean,
                forced: Boolean
            ): Array<Any?>

            @JvmStatic
            private external fun `$ipp_pttp$E367ad1d7`(instance: Any?, values: Any?)
        }
    }

    /**
     * retryable defaults to false, and CancellationErrorEvent has no such flag, so code that reads
     * it must first check for this class.
     */
    class GeneralErrorEvent(
        condition: ErrorCondition,
        retryable: Boolean
    ) : ErrorEvent {
        @JvmField
        var condition: ErrorCondition? = null

        @JvmField
        var retryable: Boolean = false

        init {
            val values = `$ipp_pttp$Bf0ec28a5`(condition, retryable)
            `$ipp_pttp$Ef0ec28a5`(this, values)
        }

        external override fun equals(other: Any?): Boolean

        external override fun hashCode(): Int

        external override fun k(): ErrorCondition

        external override fun toString(): String

        companion object {
            init {
                System.loadLibrary("ipp_pttp")
                Loader.l(-505122377)
            }

            @JvmStatic
            private external fun `$ipp_pttp$Bf0ec28a5`(condition: ErrorCondition, retryable: Boolean): Array<Any?>

            @JvmStatic
            private external fun `$ipp_pttp$Ef0ec28a5`(instance: Any?, values: Any?)
        }
    }

    /**
     * Despite its name, this is an ErrorEvent only: it implements neither CancellationEvent nor
     * SystemCancellationEvent.
     */
    class CancellationErrorEvent(condition: ErrorCondition) : ErrorEvent {
        @JvmField
        var condition: ErrorCondition? = null

        init {
            val values = `$ipp_pttp$Baf67c186`(condition)
            `$ipp_pttp$Eaf67c186`(this, values)
        }

        external override fun equals(other: Any?): Boolean

        external override fun hashCode(): Int

        external override fun k(): ErrorCondition

        external override fun toString(): String

        companion object {
            init {
                System.loadLibrary("ipp_pttp")
                Loader.l(1544955749)
            }

            @JvmStatic
            private external fun `$ipp_pttp$Baf67c186`(condition: ErrorCondition): Array<Any?>

            @JvmStatic
            private external fun `$ipp_pttp$Eaf67c186`(instance: Any?, values: Any?)
        }
    }

    /**
     * This event holds the same ErrorCondition type as the error events but sits directly under
     * TapToPayInternalEvent.
     */
    class KernelCardFailureEvent(condition: ErrorCondition) : TapToPayInternalEvent {
        @JvmField
        var condition: ErrorCondition? = null

        init {
            val values = `$ipp_pttp$Ba3607f6e`(condition)
            `$ipp_pttp$Ea3607f6e`(this, values)
        }

        external override fun equals(other: Any?): Boolean

        external override fun hashCode(): Int

        external override fun toString(): String

        companion object {
            init {
                System.loadLibrary("ipp_pttp")
                Loader.l(-194075359)
            }

            @JvmStatic
            private external fun `$ipp_pttp$Ba3607f6e`(condition: ErrorCondition): Array<Any?>

            @JvmStatic
            private external fun `$ipp_pttp$Ea3607f6e`(instance: Any?, values: Any?)
        }
    }

    /**
     * This is the largest payload: seven arguments go into one native array. isApproved and
     * signatureRequired default to false, and the other fields default to null, until the second
     * helper runs.
     */
    class TransactionResultEvent(
        transactionId: String,
        authCode: String,
        isApproved: Boolean,
        signatureRequired: Boolean,
        sound: ResultSound,
        transactionRequest: TransactionRequest,
        paymentResult: PaymentResult
    ) : TransactionPaymentResultEvent {
        @JvmField
        var transactionId: String? = null

        @JvmField
        var authCode: String? = null

        @JvmField
        var isApproved: Boolean = false

        @JvmField
        var signatureRequired: Boolean = false

        @JvmField
        var sound: ResultSound? = null

        @JvmField
        var transactionRequest: TransactionRequest? = null

        @JvmField
        var paymentResult: PaymentResult? = null

        init {
            // The arguments are passed in constructor order, which must match the native helper's
            // parameter list.
            val values = `$ipp_pttp$B7944c21d`(
                transactionId,
                authCode,
                isApproved,
                signatureRequired,
                sound,
                transactionRequest,
                paymentResult
            )
            // The instance and the array go to the second helper last, once every field
            // initializer above has run.
            `$ipp_pttp$E7944c21d`(this, values)
        }

        external override fun a(): TransactionRequest

        external override fun b(): PaymentResult

        external override fun c(): Boolean

        external override fun equals(other: Any?): Boolean

        external override fun hashCode(): Int

        external override fun toString(): String

        companion object {
            init {
                System.loadLibrary("ipp_pttp")
                Loader.l(-1768919270)
            }

            @JvmStatic
            private external fun `$ipp_pttp$B7944c21d`(
                transactionId: String,
                authCode: String,
                isApproved: Boolean,
                signatureRequired: Boolean,
                sound: ResultSound,
                transactionRequest: TransactionRequest,
                paymentResult: PaymentResult
            ): Array<Any?>

            @JvmStatic
            private external fun `$ipp_pttp$E7944c21d`(instance: Any?, values: Any?)
        }
    }
}
