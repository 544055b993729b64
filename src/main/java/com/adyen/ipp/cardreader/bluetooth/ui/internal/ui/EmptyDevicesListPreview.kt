/*
 * Renders the known-devices list screen in the IDE preview with an empty device list. A reader
 * connected through the dock and a connected dock printer are still shown, so the empty-list
 * layout can be checked next to the connected cards. Every callback is a no-op, so the preview
 * needs no view model or real hardware.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.adyen.ipp.api.internal.ui.theme.PosMobileTheme
import com.adyen.ipp.api.device.DeviceConnectionType
import com.adyen.ipp.cardreader.api.device.dock.DockState
import com.adyen.ipp.cardreader.api.device.dock.DockType
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.KnownDevicesListScreenViewModel.ConnectivityState
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.KnownDevicesListScreenViewModel.KnownDevicesState
import kotlinx.collections.immutable.toImmutableList

@Preview(showBackground = true)
@Composable
private fun EmptyContentPreview() = PosMobileTheme {
    // The devices list is empty, but connectedDevice and connectedDockDevice are set. This covers
    // the case where only the connected entries have content.
    KnownDevicesListScreen(
        state = KnownDevicesState.Loaded(
            connectivityState = ConnectivityState.ALL_ENABLED,
            connectedDockDevice = ConnectedDockDevice(
                dockState = DockState.Connected(
                    type = DockType.DockPrinter,
                    serialNumber = "",
                    firmwareVersion = ""
                ),
                updatesAvailable = true
            ),
            devices = listOf<Device>().toImmutableList(),
            connectedDevice = ConnectedDevice(
                id = "12-34-56",
                displayName = "Test device",
                batteryLevel = 0.5,
                charging = true,
                numUpdatesAvailable = 1,
                connectionType = DeviceConnectionType.Dock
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
 * Private top-level functions are visible only in this file, so the other preview files in this
 * package can declare the same names without clashing.
 */
private fun ignoreAction() {}
private fun ignoreSecondAction() {}
private fun ignoreThirdAction() {}
private fun ignoreFourthAction() {}
/**
 * These are passed as function references, so each parameter type has to match the matching
 * KnownDevicesListScreen callback; the argument is ignored.
 */
private fun ignoreDockAttached(attachedDock: DockState.Attached) {}
private fun ignoreDeviceClick(device: Device) {}
