/*
 * Turns one pairing outcome flag into the shared result screen: the flag picks both the title and
 * subtitle string resources and is passed on as the success state.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.adyen.ipp.api.internal.ui.components.ResultLayout
import com.adyen.ipp.cardreader.R

/**
 * Result layout that informs the user about successful or failed pairing of the card reader.
 */
@Composable
internal fun PairingResultLayout(
    isSuccess: Boolean,
    onClick: () -> Unit,
) {
    val title = if (isSuccess) {
        R.string.ippm_pairing_success_title
    } else {
        R.string.ippm_pairing_failure_title
    }
    val description = if (isSuccess) {
        R.string.ippm_pairing_success_desc
    } else {
        R.string.ippm_pairing_failure_desc
    }
    // The continue label comes from the payment module's R class, not this module's, and tapping
    // it simply calls onClick.
    ResultLayout(
        success = isSuccess,
        title = stringResource(title),
        subtitle = stringResource(description),
        actionText = stringResource(com.adyen.ipp.payment.R.string.ippm_continue_text),
        onAction = onClick
    )
}
