/*
 * A parcelable payment interface tied to one card reader device, together with a Factory that
 * creates it. Factory resolves a CardReaderCreatePaymentInterfaceUseCase from CardReaderContainer
 * through a property delegate and forwards createWith to it, returning the use case's Result
 * unchanged.
 */
package com.adyen.ipp.cardreader.api

import com.adyen.ipp.api.device.DeviceId
import com.adyen.ipp.api.payment.PaymentInterface
import com.adyen.ipp.api.payment.PaymentInterfaceProvider
import com.adyen.ipp.api.payment.PaymentInterfaceType
import com.adyen.ipp.cardreader.api.di.CardReaderContainer
import com.adyen.ipp.cardreader.api.internal.CardReaderCreatePaymentInterfaceUseCase
import com.adyen.ipp.core.di.Container
import com.adyen.ipp.core.di.propertyDelegateProvider
import kotlinx.parcelize.Parcelize

/**
 * Payment interface instance.
 */
@Parcelize
class CardReaderPaymentInterface(
    override val type: PaymentInterfaceType.CardReaderInterfaceType,
    val deviceId: DeviceId
) : PaymentInterface<PaymentInterfaceType.CardReaderInterfaceType> {
    /** Responsible for providing a payment interface instance. */
    object Factory : PaymentInterfaceProvider<PaymentInterfaceType.CardReaderInterfaceType> {
        /**
         * The use case is resolved by class with an empty qualifier, searching the container
         * Downwards; propertyDelegateProvider decides when the lookup happens.
         */
        private val useCase: CardReaderCreatePaymentInterfaceUseCase by propertyDelegateProvider(
            CardReaderContainer,
            CardReaderCreatePaymentInterfaceUseCase::class,
            "",
            Container.Direction.Downwards
        )

        /**
         * Creates a payment interface instance of [CardReaderPaymentInterface] type.
         * @param paymentInterfaceType indicates the payment flow used.
         */
        override suspend fun createWith(
            paymentInterfaceType: PaymentInterfaceType.CardReaderInterfaceType
        ): Result<CardReaderPaymentInterface> {
            // Suspends for as long as the use case does, and its Result is returned unchanged.
            return useCase.createWith(paymentInterfaceType)
        }
    }
}
