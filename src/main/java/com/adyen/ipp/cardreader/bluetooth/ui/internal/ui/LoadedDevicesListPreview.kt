package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.adyen.ipp.api.device.DeviceConnectionType
import com.adyen.ipp.cardreader.R
import com.adyen.ipp.cardreader.api.device.dock.DockState
import com.adyen.ipp.cardreader.api.device.dock.DockType
import kotlinx.collections.immutable.toImmutableList

@Preview(showBackground = true)
@Composable
private fun LoadedContentPreview() = IppTheme {
    // Three known devices, a reader connected over Bluetooth, and a connected dock printer with
    // its attach dialog flag set.
    knownDevicesContent(
        state = KnownDevicesListScreenViewModel.KnownDevicesState.Loaded(
            connectivityState = KnownDevicesListScreenViewModel.ConnectivityState.ALL_ENABLED,
            knownDevices = listOf(
                Device("1", address = "123", iconRes = R.drawable.ippm_ic_card_reader_front, 0, false),
                Device("2", address = "123", iconRes = R.drawable.ippm_ic_card_reader_front, 0, false),
                Device("3", address = "123", iconRes = R.drawable.ippm_ic_card_reader_front, 0, false),
            ).toImmutableList(),
            connectedDevice = ConnectedDevice(
                deviceId = "12-34-56",
                name = "Test device",
                batteryLevel = 0.5,
                hasBattery = true,
                imageResourceId = 2,
                connectionType = DeviceConnectionType.Bluetooth
            ),
            connectedDockDevice = ConnectedDockDevice(
                connectedState = DockState.Connected(
                    type = DockType.DockPrinter,
                    macAddress = "",
                    fwVersion = ""
                ),
                isAttachDialogOpened = true
            )
        ),
        onBluetoothEnable = ::ignoreAction,
        onUsbEnable = ::ignoreSecondAction,
        onYesPrivatePrinterPairing = ::ignoreThirdAction,
        onNoPrivatePrinterPairing = ::ignoreFourthAction,
        onDeviceClicked = ::ignoreDeviceClick,
        onDockAttached = ::ignoreDockAttached,
    )
}

/**
 * These are file-private, so they do not clash with the same names in the other preview files.
 */
private fun ignoreAction() {}
private fun ignoreSecondAction() {}
private fun ignoreThirdAction() {}
private fun ignoreFourthAction() {}
private fun ignoreDockAttached(attachedDock: DockState.Attached) {}
private fun ignoreDeviceClick(device: Device) {}
