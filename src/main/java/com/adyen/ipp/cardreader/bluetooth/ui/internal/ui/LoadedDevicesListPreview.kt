/*
 * Renders the known-devices list screen in the IDE preview in its fully loaded form. It shows
 * three paired devices, a reader connected over Bluetooth with two pending updates, and a
 * connected dock printer with updates available. The state is built by hand and every click
 * handler does nothing, so the preview depends on no view model, Bluetooth stack or dock.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.adyen.ipp.api.internal.ui.theme.PosMobileTheme
import com.adyen.ipp.api.device.DeviceConnectionType
import com.adyen.ipp.cardreader.R
import com.adyen.ipp.cardreader.api.device.dock.DockState
import com.adyen.ipp.cardreader.api.device.dock.DockType
import kotlinx.collections.immutable.toImmutableList

@Preview(showBackground = true)
@Composable
private fun LoadedContentPreview() = PosMobileTheme {
    // Unlike the empty preview, this one fills devices and uses a Bluetooth connection type, so
    // the list rows and the non-dock connected card can be checked together.
    KnownDevicesListScreen(
        state = KnownDevicesListScreenViewModel.KnownDevicesState.Loaded(
            connectivityState = KnownDevicesListScreenViewModel.ConnectivityState.ALL_ENABLED,
            devices = listOf(
                Device("1", displayName = "123", icon = R.drawable.ippm_ic_card_reader_front, 0, false),
                Device("2", displayName = "123", icon = R.drawable.ippm_ic_card_reader_front, 0, false),
                Device("3", displayName = "123", icon = R.drawable.ippm_ic_card_reader_front, 0, false),
            ).toImmutableList(),
            connectedDevice = ConnectedDevice(
                id = "12-34-56",
                displayName = "Test device",
                batteryLevel = 0.5,
                charging = true,
                numUpdatesAvailable = 2,
                connectionType = DeviceConnectionType.Bluetooth
            ),
            connectedDockDevice = ConnectedDockDevice(
                dockState = DockState.Connected(
                    type = DockType.DockPrinter,
                    serialNumber = "",
                    firmwareVersion = ""
                ),
                updatesAvailable = true
            )
        ),
        onPairNewDeviceClick = ::ignoreAction,
        onSettingsClick = ::ignoreSecondAction,
        onDeviceDetailsClick = ::ignoreThirdAction,
        onDockDetailsClick = ::ignoreFourthAction,
        onDeviceClick = ::ignoreDeviceClick,
        onDockClick = ::ignoreDockAttached,
    )
}

/**
 * File-private no-op handlers; each signature matches the KnownDevicesListScreen parameter it is
 * passed to by reference.
 */
private fun ignoreAction() {}
private fun ignoreSecondAction() {}
private fun ignoreThirdAction() {}
private fun ignoreFourthAction() {}
private fun ignoreDockAttached(attachedDock: DockState.Attached) {}
private fun ignoreDeviceClick(device: Device) {}
