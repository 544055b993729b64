/*
 * Draws the connected-devices header for a known-devices list item. It routes the primary,
 * secondary and tertiary actions to device details, refresh and settings.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.KnownDevicesListItem(
    state: KnownDevicesListScreenViewModel.KnownDevicesState,
    onPrimaryAction: () -> Unit,
    onSecondaryAction: () -> Unit,
    onTertiaryAction: () -> Unit
) {
    // Throws ClassCastException unless state is Loaded, and after this line state is smart-cast so
    // its fields can be read.
    state as KnownDevicesListScreenViewModel.KnownDevicesState.Loaded
    ConnectedDevicesHeader(
        connectedDevice = state.connectedDevice,
        connectedDockDevice = state.connectedDockDevice,
        connectivityState = state.connectivityState,
        onDeviceDetailsClick = onPrimaryAction,
        onRefresh = onSecondaryAction,
        onSettingsClick = onTertiaryAction
    )
}
