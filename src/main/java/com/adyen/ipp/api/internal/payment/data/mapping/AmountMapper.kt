/*
 * Converts an API amount into the domain AdyenAmount, passing the value through and looking up the
 * currency through valueOf on its name.
 */
package com.adyen.ipp.api.internal.payment.data.mapping

import com.adyen.ipp.api.internal.payment.data.api.model.transaction.response.AmountModel
import com.adyen.ipp.api.internal.payment.model.AdyenAmount
import com.adyen.ipp.api.internal.payment.model.AdyenCurrency

internal fun AmountModel.toAdyenAmount(): AdyenAmount =
    AdyenAmount(
        currency = AdyenCurrency.valueOf(currency),
        value = value
    )
