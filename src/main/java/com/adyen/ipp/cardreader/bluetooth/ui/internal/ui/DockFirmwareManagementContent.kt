/*
 * Shows the dock firmware update screen and passes its boolean result straight to
 * onFirmwareFinished.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

@Composable
internal fun DockFirmwareManagementContent(
    firmwareState: State<DockFirmwareUpdatingScreenState>,
    onFirmwareFinished: (Boolean) -> Unit
) {
    // Reading value here makes this composable recompose whenever the state changes.
    UpdatingDockFirmwareScreenUI(
        state = firmwareState.value,
        onResult = onFirmwareFinished,
    )
}
