/*
 * Pairs a dock's state with whether any updates are available for it.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import com.adyen.ipp.cardreader.api.device.dock.DockState

data class ConnectedDockDevice(
    val dockState: DockState,
    val updatesAvailable: Boolean
)
