/*
 * Builds one fixed Loaded state and draws KnownDevicesListScreen with it, so the layout can be
 * checked where a reader and a dock are both attached but the saved device list is empty.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import androidx.compose.runtime.Composable
import com.adyen.ipp.api.device.DeviceConnectionType
import com.adyen.ipp.cardreader.api.device.dock.DockState
import com.adyen.ipp.cardreader.api.device.dock.DockType
import kotlinx.collections.immutable.toImmutableList

/**
 * Sample known devices list - docked printer and a connected device shown, no known devices, all connectivity enabled.
 */
@Composable
internal fun KnownDevicesListPreview7() {
    // The connected reader uses a USB connection, reports batteryLevel 0.5 while charging and one
    // available update, and the dock is a printer in the Connected state with updates flagged.
    val state = KnownDevicesListScreenViewModel.KnownDevicesState.Loaded(
        connectivityState = KnownDevicesListScreenViewModel.ConnectivityState.ALL_ENABLED,
        devices = listOf<Device>().toImmutableList(),
        connectedDevice = ConnectedDevice(
            id = "12-34-56",
            displayName = "Test device",
            batteryLevel = 0.5,
            charging = true,
            numUpdatesAvailable = 1,
            connectionType = DeviceConnectionType.Usb
        ),
        connectedDockDevice = ConnectedDockDevice(
            dockState = DockState.Connected(
                type = DockType.DockPrinter,
                serialNumber = "",
                firmwareVersion = ""
            ),
            updatesAvailable = true
        )
    )

    // Every callback is an empty lambda, so taps and refreshes in the preview have no effect.
    KnownDevicesListScreen(
        state = state,
        onPairNewDeviceClick = {},
        onRefresh = {},
        onDockDetailsClick = {},
        onDeviceClick = {},
        onDockClick = {},
        onDeviceDetailsClick = {}
    )
}
