package com.adyen.ipp.pos

import com.adyen.ipp.api.InPersonPayments
import com.adyen.ipp.api.payment.PaymentInterfaceType

/**
 * Gets the payment interface of the given type.
 */
internal suspend fun GetPaymentInterfaceContinuation(type: PaymentInterfaceType) =
    InPersonPayments.getPaymentInterface(type)
