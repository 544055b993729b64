package com.adyen.ipp.api.internal.mvi

import com.adyen.ipp.api.payment.PaymentResult

/**
 * Communicates navigation events.
 */
sealed interface NavigationState {

    /**
     * No navigation event.
     */
    data object None : NavigationState

    /**
     * Event indicating the related payment is finished.
     */
    data class PaymentFinished(val paymentResult: PaymentResult) : NavigationState {
        /**
         * Only the success flag is printed, so logging this state never writes out the rest of the
         * payment result.
         */
        override fun toString() = "PaymentFinished(paymentResult=PaymentResult(success=${paymentResult.success}))"
    }
}
