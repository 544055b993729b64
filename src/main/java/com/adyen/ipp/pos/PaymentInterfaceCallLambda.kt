/*
 * Asks the given InPersonPaymentsClient to create a payment interface of the requested type.
 */
package com.adyen.ipp.pos

import com.adyen.ipp.api.payment.PaymentInterfaceType
import com.adyen.ipp.ipc.InPersonPaymentsClient

internal suspend fun PaymentInterfaceCallLambda(
    type: PaymentInterfaceType,
    client: InPersonPaymentsClient,
) = client.createPaymentInterface(type)
