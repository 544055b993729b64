/*
 * Immutable amount that pairs an AdyenCurrency with a Long value.
 */
package com.adyen.ipp.api.internal.payment.model

data class AdyenAmount(
    val currency: AdyenCurrency,
    val value: Long
)
