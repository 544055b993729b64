/*
 * Turns an integer minor-unit amount into a locale-formatted currency string, with DisplayAmount
 * carrying the currency, fraction-digit count and raw value.
 */
package com.adyen.ipp.api.internal.payment.ui

import com.adyen.ipp.api.internal.payment.model.AdyenAmount
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

data class DisplayAmount(
    val currency: Currency,
    val digits: Int,
    val value: Long,
)

/**
 * A null receiver yields an empty string instead of throwing.
 */
internal fun DisplayAmount?.format(locale: Locale): String =
    this?.let { displayAmount ->
        val numberFormat = NumberFormat.getCurrencyInstance(locale)
        numberFormat.currency = displayAmount.currency
        numberFormat.minimumFractionDigits = displayAmount.digits
        numberFormat.maximumFractionDigits = displayAmount.digits
        /**
         * Value 1234 with digits 2 becomes 12.34, and pinning both fraction-digit limits to digits
         * shows exactly two decimals.
         */
        numberFormat.format(BigDecimal.valueOf(displayAmount.value, displayAmount.digits))
    } ?: ""

internal fun AdyenAmount.toDisplayAmount() =
    DisplayAmount(
        currency.toJavaCurrency(),
        currency.fractionDigits,
        value
    )
