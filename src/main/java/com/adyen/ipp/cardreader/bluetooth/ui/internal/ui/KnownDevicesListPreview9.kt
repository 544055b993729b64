/*
 * Draws KnownDevicesListScreen with a Loaded state holding only a docked printer, matching the
 * permission-denied preview except for its connectivity values.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import androidx.compose.runtime.Composable
import com.adyen.ipp.cardreader.api.device.dock.DockState
import com.adyen.ipp.cardreader.api.device.dock.DockType
import kotlinx.collections.immutable.toImmutableList

/**
 * Sample known devices list - docked printer shown, no known devices, bluetooth disabled and permissions granted.
 */
@Composable
internal fun KnownDevicesListPreview9() {
    // Permissions are granted but bluetoothEnabled is false; any other ConnectivityState field
    // keeps its declared default.
    val connectivity = KnownDevicesListScreenViewModel.ConnectivityState(
        bluetoothEnabled = false,
        bluetoothPermissionsGranted = true
    )

    // connectedDevice is omitted, so the default from Loaded applies and only the dock printer is
    // set.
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

    // Every callback is a no-op lambda, so the preview reacts to no input.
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
