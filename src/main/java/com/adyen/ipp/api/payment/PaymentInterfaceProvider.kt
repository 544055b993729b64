package com.adyen.ipp.api.payment

/**
 * Creates the [PaymentInterface] of a [PaymentInterfaceType].
 */
interface PaymentInterfaceProvider<T : PaymentInterfaceType> {

    suspend fun createWith(paymentInterfaceType: T): Result<PaymentInterface<T>>
}
