/*
 * Shows the payment amount and transaction-type label in the shared large amount widget; the
 * standard and kiosk entry points differ only in whether the spacer is shown.
 */
package com.adyen.ipp.t2p.ui.composable.present.component

import androidx.compose.runtime.Composable
import com.adyen.ipp.api.internal.ui.components.widget.PaymentAmountWidgetLarge

@Composable
fun StandardPaymentAmount(amount: String, message: String) {
    PaymentAmount(amount, message, standard = true)
}

@Composable
fun KioskPaymentAmount(displayAmountText: String, transactionTypeText: String) {
    PaymentAmount(displayAmountText, transactionTypeText, standard = false)
}

@Composable
private fun PaymentAmount(displayAmountText: String, transactionTypeText: String, standard: Boolean) {
    // standard is true only when called from StandardPaymentAmount, so kiosk layouts get no
    // spacer.
    PaymentAmountWidgetLarge(
        amountLabel = displayAmountText,
        showSpacer = standard,
        transactionTypeText = transactionTypeText
    )
}
