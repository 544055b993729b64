/*
 * Defines the events that drive the card reader state machine. Top-level members are user-driven
 * events: starting a transaction, selecting DCC or an application, confirming the result, and
 * cancelling. Internal events are nested under InternalEvent, which also makes them
 * AdyenInternalEvent. Marker interfaces group events by shape, so a handler can match a whole
 * category: DeviceTransactionTxDslResultEvent for a TxDSLResult payload, ErrorEvent for an
 * ErrorCondition, and CancellationEvent for any cancellation.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import com.adyen.ipp.api.internal.payment.error.ErrorCondition
import com.adyen.ipp.api.internal.payment.model.PaymentApplication
import com.adyen.ipp.api.internal.payment.model.TxDSLResult
import com.adyen.ipp.api.payment.PaymentResult
import com.adyen.ipp.api.payment.TransactionRequest
import com.adyen.ipp.cardreader.api.CardReaderPaymentInterface
import com.adyen.ipp.cardreader.api.device.CardReader
import com.adyen.ipp.cardreader.device.mirivo.MirivoCardReader
import com.adyen.ipp.cardreader.device.mirivo.MirivoCardReaderImpl
import com.adyen.ipp.cardreader.mvi.CardReaderEntryMode
import com.adyen.ipp.core.machine.AdyenEvent
import com.adyen.ipp.core.machine.AdyenInternalEvent

interface CardReaderEvent : AdyenEvent {
    data class UserTransactionStartedEvent(
        val request: TransactionRequest,
        val paymentInterface: CardReaderPaymentInterface
    ) : CardReaderEvent
    class UserDccSelectedEvent : CardReaderEvent {
        // Carries no data, so all instances are equal
        override fun equals(other: Any?): Boolean = other is UserDccSelectedEvent

        /**
         * Every instance returns the same hash, taken from the class object, so hashing stays
         * consistent with the type-only equals above.
         */
        override fun hashCode(): Int = UserDccSelectedEvent::class.hashCode()

        override fun toString(): String = "UserDccSelectedEvent()"
    }
    data class UserApplicationSelectedEvent(val application: PaymentApplication) : CardReaderEvent
    data object UserResultConfirmedEvent : CardReaderEvent
    /**
     * Both the user cancellation below and the system cancellations in SystemCancellationEvent
     * extend this, so matching on CancellationEvent catches a cancellation whatever its source.
     */
    interface CancellationEvent : CardReaderEvent
    data object UserTransactionCancelledEvent : CancellationEvent

    interface InternalEvent : CardReaderEvent, AdyenInternalEvent {
        data object NoEvent : InternalEvent
        data object TransactionPreparedEvent : InternalEvent
        data object DeviceConfigurationLoadingEvent : InternalEvent
        data class DeviceConfigurationRequestedEvent(val result: TxDSLResult) : InternalEvent
        data class DeviceApplicationRequestedEvent(val applications: List<PaymentApplication>) : InternalEvent
        data class DeviceSecurityCheckEvent(val result: TxDSLResult) : InternalEvent
        data class DeviceCardRequestedEvent(val entryMode: CardReaderEntryMode) : InternalEvent
        /**
         * This and the other DeviceTransactionTxDslResultEvent implementers expose the same result
         * property, so one branch can read the TxDSLResult from any of them.
         */
        data class DeviceOnlineProcessingEvent(override val result: TxDSLResult) : InternalEvent, DeviceTransactionTxDslResultEvent
        data object DeviceProcessingEvent : InternalEvent
        data class DeviceTransactionStartedEvent(override val result: TxDSLResult) : InternalEvent, DeviceTransactionTxDslResultEvent

        data class DeviceApplicationSelectionEvent(override val result: TxDSLResult) : InternalEvent, DeviceTransactionTxDslResultEvent
        data object DeviceCardPresentedEvent : InternalEvent
        data object DeviceSeePhoneEvent : InternalEvent
        /**
         * Its only supertype is SystemCancellationEvent, which does not extend InternalEvent, so a
         * check for InternalEvent or AdyenInternalEvent does not match this object.
         */
        data object DevicePinCancellationEvent : SystemCancellationEvent
        data class GeneralErrorEvent(override val condition: ErrorCondition, val fatal: Boolean) : InternalEvent, ErrorEvent
        /**
         * Although InternalEvent is not listed here, ErrorEvent extends it, so this is still an
         * internal event and also matches ErrorEvent.
         */
        data class CancellationErrorEvent(override val condition: ErrorCondition) : ErrorEvent
        data class DeviceTransactionFinishedEvent(override val result: TxDSLResult) : InternalEvent, DeviceTransactionTxDslResultEvent
        data class DeviceDisconnectedEvent(override val result: TxDSLResult) : InternalEvent, DeviceTransactionTxDslResultEvent
        data class DeviceShowPinEvent(
            val impl: MirivoCardReaderImpl,
            val pinRequired: Boolean,
            val pinBypassAllowed: Boolean,
            val offlinePin: Boolean
        ) : InternalEvent
        /**
         * The result is typed Any? and may be null, so receivers must check its type before using
         * it.
         */
        data class DevicePinResultEvent(val result: Any?) : InternalEvent
        data object DevicePluggedInEvent : InternalEvent
        data class DeviceSecurityCheckCompletedEvent(val reader: MirivoCardReader) : InternalEvent

        /**
         * Lets handlers read the payment outcome, reversal flag and originating request without
         * depending on the concrete TransactionResultEvent.
         */
        interface TransactionPaymentResultEvent : InternalEvent {
            val paymentResult: PaymentResult
            val reversed: Boolean
            val transactionRequest: TransactionRequest
        }

        data class TransactionResultEvent(
            val reference: String,
            val receipt: String,
            val confirmed: Boolean,
            override val reversed: Boolean,
            override val transactionRequest: TransactionRequest,
            override val paymentResult: PaymentResult
        ) : InternalEvent, TransactionPaymentResultEvent

        data class DeviceDiscoveredEvent(val reader: CardReader) : InternalEvent
        data class DeviceConnectedEvent(val reader: MirivoCardReader) : InternalEvent
        /**
         * Like DevicePinCancellationEvent, this is a cancellation but not an InternalEvent. The
         * type also allows an empty target set.
         */
        data class MonitoringCancellationEvent(val targets: Set<String>) : SystemCancellationEvent
        data object MonitoringStartedEvent : InternalEvent

        interface DeviceTransactionTxDslResultEvent : InternalEvent {
            val result: TxDSLResult
        }

        interface ErrorEvent : InternalEvent {
            val condition: ErrorCondition
        }

        /**
         * Nested here, but it extends only CancellationEvent, so its implementers are not internal
         * events.
         */
        interface SystemCancellationEvent : CancellationEvent
    }
}
