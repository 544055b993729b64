package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.adyen.ipp.cardreader.R

/**
 * Informs the user that is advised to pair the card reader according to instructions.
 */
@Composable
internal fun PairNewDeviceLayout() {
    // Only a title is shown. The empty content lambda leaves the screen body blank.
    DeviceManagementLayout(
        title = stringResource(R.string.ippm_confirm_pairing),
    ) {}
}
