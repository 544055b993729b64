/*
 * Draws the dock display for a loaded known-devices item. The primary and secondary actions become
 * device and dock details clicks, and an attached dock click is passed on as is.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.adyen.ipp.cardreader.api.device.dock.DockState

@Composable
internal fun LazyItemScope.KnownDevicesLoadedItem(
    state: KnownDevicesListScreenViewModel.KnownDevicesState,
    onPrimaryAction: () -> Unit,
    onSecondaryAction: () -> Unit,
    onDeviceSelected: (DockState.Attached) -> Unit
) {
    // As in the list item, any state other than Loaded throws ClassCastException, and after this
    // line state is smart-cast.
    state as KnownDevicesListScreenViewModel.KnownDevicesState.Loaded
    DockDisplay(
        device = state.connectedDevice,
        dockDevice = state.connectedDockDevice,
        onDeviceDetailsClick = onPrimaryAction,
        onDockDetailsClick = onSecondaryAction,
        onAttachedDockClick = onDeviceSelected
    )
}
