/*
 * Picks the text and colour for the tap-to-pay prompt: a caller-supplied UiString wins, otherwise
 * a string resource is used, and error switches the colour.
 */
package com.adyen.ipp.t2p.ui.composable.present.component

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.adyen.ipp.api.internal.ui.components.widget.PaymentStateText
import com.adyen.ipp.api.internal.ui.helpers.UiString
import com.adyen.ipp.api.internal.ui.helpers.resolve
import com.adyen.ipp.t2p.R

@Composable
fun StandardPresentCardText(back: Boolean, error: Boolean, presentCardText: UiString?) {
    // Standard mode chooses the card face by back; for example, back=true with
    // presentCardText=null shows ippm_tap_to_pay_screen_nfc_tap_back.
    PresentCardText(
        error = error,
        text = if (presentCardText != null) presentCardText.resolve()
        else stringResource(
            id = if (back) R.string.ippm_tap_to_pay_screen_nfc_tap_back
            else R.string.ippm_tap_to_pay_screen_nfc_tap_front
        ),
    )
}

@Composable
fun KioskPresentCardText(error: Boolean, presentCardText: UiString?) {
    // Kiosk mode has no back-face choice, so without presentCardText it always shows the
    // front-face prompt.
    PresentCardText(
        error = error,
        text = presentCardText?.resolve()
            ?: stringResource(id = R.string.ippm_tap_to_pay_screen_nfc_tap_front),
    )
}

@Composable
private fun PresentCardText(error: Boolean, text: String) {
    val textColor = if (error) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.secondary
    PaymentStateText(text, color = textColor)
}
