/*
 * Turns a dock state into a ConnectedDockDevice, but only for connected or attached docks. Every
 * other state gives null.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import com.adyen.ipp.cardreader.api.device.DeviceManager
import com.adyen.ipp.cardreader.api.device.dock.DockState
import com.adyen.ipp.core.ext.isNotNull

internal suspend fun DockState.createDockDevice(manager: DeviceManager): ConnectedDockDevice? {
    // This is true only when the summary call yields a non-null value, so a failure counts as no
    // update.
    val updateAvailable = manager.dockFirmwareUpdateSummary().getOrNull().isNotNull()

    if (this !is DockState.Connected && this !is DockState.Attached) {
        return null
    }

    return ConnectedDockDevice(this, updateAvailable)
}
