/*
 * Bundles what showPin displays; only amount and prompt are required, the other texts default to
 * null.
 */
package com.adyen.ipp.api.internal.ui.pin

import com.adyen.ipp.api.internal.payment.ui.DisplayAmount

data class PinScreenContent(
    val title: String? = null,
    val amount: DisplayAmount,
    val prompt: String,
    val startup: String? = null,
    val extraText: String? = null
)
