package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.KnownDevicesLoadedItem(
    state: KnownDevicesListScreenViewModel.KnownDevicesState,
    onPrimaryAction: () -> Unit,
    onSecondaryAction: () -> Unit,
    onDeviceSelected: (ConnectedDockDevice) -> Unit
) {
    // The caller must pass only a Loaded state. Any other state throws ClassCastException here.
    state as KnownDevicesListScreenViewModel.KnownDevicesState.Loaded
    DockDisplay(
        connectedDevice = state.connectedDevice,
        connectedDockDevice = state.connectedDockDevice,
        onPrimaryAction = onPrimaryAction,
        onSecondaryAction = onSecondaryAction,
        onDeviceSelected = onDeviceSelected
    )
}
