/*
 * Wraps a Compose State holding the firmware screen state; invoking it as a composable passes the
 * current value and the finish callback to UpdatingFirmwareScreenUI.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

internal class FirmwareManagementScreenContent(
    private val screenState: State<FirmwareUpdatingScreenState>,
) {
    @Composable
    operator fun invoke(
        onFirmwareFinished: (updateSuccessful: Boolean) -> Unit,
    ) {
        // The State is read inside the composable, so a new screen state causes a recomposition.
        UpdatingFirmwareScreenUI(screenState.value, onFirmwareFinished)
    }
}
