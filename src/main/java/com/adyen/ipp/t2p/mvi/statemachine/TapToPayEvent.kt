/*
 * Defines three event classes nested in TapToPayEvent: one that carries a transaction request, a
 * payment interface and a weak reference, and two whose constructors are private and which are
 * reached through a companion instance. Equality, hashing and text form of each class are
 * external. Each companion loads the ipp_pttp library before any external function it declares can
 * run. The request event sends its constructor arguments to one external call that returns an
 * array, then passes that array and the new object to a second call.
 */
package com.adyen.ipp.t2p.mvi.statemachine

import com.adyen.ipp.api.payment.TransactionRequest
import com.adyen.ipp.core.machine.AdyenEvent
import com.adyen.ipp.t2p.api.TapToPayPaymentInterface
import ipp_pttp.Loader
import java.lang.ref.WeakReference

/**
 * Events specific to TapToPay state machine.
 */
interface TapToPayEvent : AdyenEvent {

    // ==================== User Actions ====================

    /**
     * User initiates transaction.
     */
    class UserTransactionStartedEvent(
        request: TransactionRequest,
        paymentInterface: TapToPayPaymentInterface,
        reference: WeakReference<*>
    ) : TapToPayEvent {
        lateinit var request: TransactionRequest
        lateinit var paymentInterface: TapToPayPaymentInterface
        lateinit var reference: WeakReference<*>

        /**
         * Inside this block the names refer to the constructor parameters, not to the lateinit
         * properties of the same names. Until the second call assigns the properties, reading one
         * throws UninitializedPropertyAccessException.
         */
        init {
            // Fields are filled in by the native library
            val values = `$ipp_pttp$Bb3f88c9f`(request, paymentInterface, reference)
            `$ipp_pttp$Eb3f88c9f`(this, values)
        }

        external override fun equals(other: Any?): Boolean

        external override fun hashCode(): Int

        external override fun toString(): String

        companion object {
            init {
                System.loadLibrary("ipp_pttp")
                Loader.l(266815515)
            }

            @JvmStatic
            private external fun `$ipp_pttp$Bb3f88c9f`(
                request: TransactionRequest,
                paymentInterface: TapToPayPaymentInterface,
                reference: WeakReference<*>
            ): Array<Any?>

            @JvmStatic
            private external fun `$ipp_pttp$Eb3f88c9f`(target: Any?, values: Any?)
        }
    }

    /**
     * User confirms result.
     */
    class UserResultConfirmedEvent private constructor() : TapToPayEvent {

        external override fun equals(other: Any?): Boolean

        external override fun hashCode(): Int

        external override fun toString(): String

        companion object {
            // Set by the native library
            lateinit var instance: UserResultConfirmedEvent

            /**
             * The library must be loaded before the external call that follows. instance can be
             * read only after this block completes, and because the constructor is private, Kotlin
             * code outside the class has no other way to get this event.
             */
            init {
                System.loadLibrary("ipp_pttp")
                Loader.l(1900570627)
                `$ipp_pttp$COI`()
            }

            @JvmStatic
            private external fun `$ipp_pttp$COI`()
        }
    }

    /**
     * User cancels transaction.
     */
    class UserTransactionCancelledEvent private constructor() : CancellationEvent {

        external override fun equals(other: Any?): Boolean

        external override fun hashCode(): Int

        external override fun toString(): String

        companion object {
            // Set by the native library
            lateinit var instance: UserTransactionCancelledEvent

            /**
             * This follows the same order as the confirmed event: the library is loaded first,
             * then the external call runs, and only after it can instance be read.
             */
            init {
                System.loadLibrary("ipp_pttp")
                Loader.l(2060482687)
                `$ipp_pttp$COI`()
            }

            @JvmStatic
            private external fun `$ipp_pttp$COI`()
        }
    }
}
