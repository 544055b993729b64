/*
 * Draws KnownDevicesListScreen with a Loaded state holding only a docked printer, so the layout
 * can be checked when Bluetooth permissions are missing.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import androidx.compose.runtime.Composable
import com.adyen.ipp.cardreader.api.device.dock.DockState
import com.adyen.ipp.cardreader.api.device.dock.DockType
import kotlinx.collections.immutable.toImmutableList

/**
 * Sample known devices list - docked printer shown, no known devices and bluetooth permissions not granted.
 */
@Composable
internal fun KnownDevicesListPreview8() {
    // Only bluetoothPermissionsGranted is given; every other ConnectivityState field keeps its
    // declared default.
    val connectivity = KnownDevicesListScreenViewModel.ConnectivityState(
        bluetoothPermissionsGranted = false
    )

    // connectedDevice is left out, so the state uses the default Loaded declares for it.
    val state = KnownDevicesListScreenViewModel.KnownDevicesState.Loaded(
        connectivityState = connectivity,
        devices = listOf<Device>().toImmutableList(),
        connectedDockDevice = ConnectedDockDevice(
            dockState = DockState.Connected(
                type = DockType.DockPrinter,
                serialNumber = "",
                firmwareVersion = ""
            ),
            updatesAvailable = true
        )
    )

    // All callbacks are empty lambdas, so interactions in this preview do nothing.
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
