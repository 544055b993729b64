/*
 * Renders the body of the known devices list screen as a composable function object that receives
 * the scaffold padding. Nothing is drawn until the state is Loaded; then a lazy column shows a
 * dock header, a device header and the device items, with each user action forwarded to the
 * callbacks given at construction. Whether previously known devices are listed depends on the
 * connected device's connection type and the Bluetooth connectivity flags.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.adyen.ipp.api.device.DeviceConnectionType
import com.adyen.ipp.api.internal.ui.theme.PosMobileDimens
import com.adyen.ipp.cardreader.api.device.dock.DockState
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.KnownDevicesListScreenViewModel.KnownDevicesState
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.KnownDevicesListScreenViewModel.KnownDevicesState.Loaded

internal class KnownDevicesListScreenContent(
    private val state: KnownDevicesState,
    private val onBackClick: () -> Unit,
    private val onRefresh: () -> Unit,
    private val onDeviceSelected: (DockState.Attached) -> Unit,
    private val onScanClick: () -> Unit,
    private val onSettingsClick: () -> Unit,
    private val onRemoveDevice: (Device) -> Unit,
) : @Composable (PaddingValues) -> Unit {

    @Composable
    override fun invoke(scaffoldPadding: PaddingValues) {
        // Every non-Loaded state renders nothing, which is what lets buildDeviceList cast the
        // state to Loaded without a check.
        if (state !is Loaded) return

        // Only the scaffold's top and bottom padding are applied; PosMobileDimens.fabPadding is
        // added below the last row.
        LazyColumn(
            modifier = Modifier.padding(
                top = scaffoldPadding.calculateTopPadding(),
                bottom = scaffoldPadding.calculateBottomPadding(),
            ),
            contentPadding = PaddingValues(bottom = PosMobileDimens.fabPadding),
            verticalArrangement = Arrangement.spacedBy(PosMobileDimens.paddingExtraSmall),
        ) {
            buildDeviceList()
        }
    }

    /**
     * Two headers with fixed keys come first, both given the whole state and the back callback as
     * their primary action, followed by the device items.
     */
    private fun LazyListScope.buildDeviceList() {
        // Header dock item
        item(key = "header_dock") {
            KnownDevicesLoadedItem(
                state = state,
                onPrimaryAction = onBackClick,
                onSecondaryAction = onRefresh,
                onDeviceSelected = onDeviceSelected,
            )
        }

        // Header device item
        item(key = "header_device") {
            KnownDevicesListItem(
                state = state,
                onPrimaryAction = onBackClick,
                onSecondaryAction = onScanClick,
                onTertiaryAction = onSettingsClick,
            )
        }

        val loaded = state as Loaded

        // Hide the device list when a non-Bluetooth reader is connected, or when
        // BLE is unavailable (Bluetooth off or permissions not granted).
        val showList = when {
            // Checked in order: e.g. a connected reader whose type is not Bluetooth hides the list
            // even when Bluetooth is on and permitted; with no connected device, both Bluetooth
            // flags must be true to show it.
            loaded.connectedDevice != null &&
                loaded.connectedDevice.connectionType != DeviceConnectionType.Bluetooth -> false
            !loaded.connectivityState.bluetoothEnabled -> false
            !loaded.connectivityState.bluetoothPermissionsGranted -> false
            else -> true
        }

        // Device list items
        DeviceListItems(
            shouldShowKnownDevices = showList,
            previouslyKnownDevices = loaded.devices,
            connectedDevice = loaded.connectedDevice,
            onDeviceClick = onRemoveDevice,
        )
    }
}
