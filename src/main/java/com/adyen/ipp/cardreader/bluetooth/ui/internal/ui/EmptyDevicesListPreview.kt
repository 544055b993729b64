package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.adyen.ipp.api.device.DeviceConnectionType
import com.adyen.ipp.cardreader.api.device.dock.DockState
import com.adyen.ipp.cardreader.api.device.dock.DockType
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.KnownDevicesListScreenViewModel.ConnectivityState
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.KnownDevicesListScreenViewModel.KnownDevicesState
import kotlinx.collections.immutable.toImmutableList

@Preview(showBackground = true)
@Composable
private fun EmptyContentPreview() = IppTheme {
    // A loaded state with no known devices, while a reader connected through the dock and a
    // connected dock printer are still present.
    knownDevicesContent(
        state = KnownDevicesState.Loaded(
            connectivityState = ConnectivityState.ALL_ENABLED,
            connectedDockDevice = ConnectedDockDevice(
                connectedState = DockState.Connected(
                    type = DockType.DockPrinter,
                    macAddress = "",
                    fwVersion = ""
                ),
                isAttachDialogOpened = true
            ),
            knownDevices = listOf<Device>().toImmutableList(),
            connectedDevice = ConnectedDevice(
                deviceId = "12-34-56",
                name = "Test device",
                batteryLevel = 0.5,
                hasBattery = true,
                imageResourceId = 1,
                connectionType = DeviceConnectionType.Dock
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
