/*
 * Turns the reader's firmware-updating state and the available update into the state the firmware
 * screen renders. It first finds a connection type, taken from the device manager's current
 * connection or else from the view model. That type and the update kind estimate the minutes for
 * the downloading and device-updating phases. A missing update state or an unknown connection type
 * ends in Error before any phase is mapped.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware

import com.adyen.ipp.cardreader.api.device.CardReaderState
import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdateReconnectResult
import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdateState
import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdatingState

internal class FirmwareScreenStateCollector(private val viewModel: FirmwareManagementViewModel) {

    suspend operator fun invoke(
        state: FirmwareUpdatingState,
        updateState: FirmwareUpdateState?,
    ): FirmwareUpdatingScreenState {
        // This check runs before the connection lookup, so a null update state gives Error even
        // when a reader is connected.
        if (updateState == null) {
            return FirmwareUpdatingScreenState.Error
        }

        // Only a Connected state supplies a type. Any other state, or missing reader info, falls
        // back to viewModel.connectionType, and if that is also null the call returns Error.
        val connectionType = (viewModel.deviceManager.connectionState.value as?
            CardReaderState.Connected)?.cardReaderInfo?.deviceConnectionType
            ?: viewModel.connectionType ?: return FirmwareUpdatingScreenState.Error

        // Each reader state maps to one screen state. NotStarted is shown the same way as
        // UpdateFailed.
        return when (state) {
            FirmwareUpdatingState.Applying -> FirmwareUpdatingScreenState.Applying
            FirmwareUpdatingState.DownloadFailed -> FirmwareUpdatingScreenState.DownloadFailed
            is FirmwareUpdatingState.Downloading -> FirmwareUpdatingScreenState.Downloading(
                progress = state.progress,
                updateState.mapUpdateStatus(connectionType),
            )
            is FirmwareUpdatingState.UpdatingDevice -> FirmwareUpdatingScreenState.UpdatingDevice(
                progress = state.progress,
                updateState.mapUpdateStatus(connectionType),
            )
            is FirmwareUpdatingState.Finished -> {
                // Any reconnect result other than Success adds the reconnection-failure subtitle
                // under the installed title. A successful reconnect leaves the subtitle null.
                val subtitle = if (state.reconnectResult != FirmwareUpdateReconnectResult.Success) {
                    com.adyen.ipp.cardreader.R.string.ippm_update_success_reconnection_failure
                } else {
                    null
                }

                FirmwareUpdatingScreenState.Finished(
                    com.adyen.ipp.cardreader.R.string.ippm_update_installed,
                    subtitle,
                )
            }
            is FirmwareUpdatingState.UpdateFailed -> {
                // The flag selects the failure variant that asks for Bluetooth recovery.
                if (state.needsBluetoothRecovery) {
                    FirmwareUpdatingScreenState.UpdateFailedNeedsBluetoothRecovery
                } else {
                    FirmwareUpdatingScreenState.UpdateFailed
                }
            }
            is FirmwareUpdatingState.NotStarted -> FirmwareUpdatingScreenState.UpdateFailed
        }
    }
}
