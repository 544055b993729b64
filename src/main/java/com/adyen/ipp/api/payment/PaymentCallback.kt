package com.adyen.ipp.api.payment

/**
 * Receives the result of a transaction started with InPersonPayments.performTransaction.
 */
fun interface PaymentCallback {

    fun onPaymentFinished(result: Result<PaymentResult>)
}
