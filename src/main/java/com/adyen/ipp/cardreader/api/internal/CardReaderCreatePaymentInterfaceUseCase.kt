/*
 * Declares how a card reader payment interface is created from an interface type, with success or
 * failure wrapped in a Result.
 */
package com.adyen.ipp.cardreader.api.internal

import com.adyen.ipp.api.payment.PaymentInterfaceType
import com.adyen.ipp.cardreader.api.CardReaderPaymentInterface

interface CardReaderCreatePaymentInterfaceUseCase {

    suspend fun createWith(
        paymentInterfaceType: PaymentInterfaceType.CardReaderInterfaceType,
    ): Result<CardReaderPaymentInterface>
}
