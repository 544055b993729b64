package com.adyen.ipp.pos

import com.adyen.ipp.api.InPersonPayments

/**
 * Passes null instead of choosing a PaymentInterfaceType.
 */
internal suspend fun GetPaymentInterfaceContinuation() = InPersonPayments.getPaymentInterface(null)
