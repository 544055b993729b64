/*
 * Holds a connected reader's status for the UI: its id and name, battery level, charging state,
 * number of pending updates and connection type.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import com.adyen.ipp.api.device.DeviceConnectionType

data class ConnectedDevice(
    val id: String,
    val displayName: String,
    val batteryLevel: Double,
    val charging: Boolean,
    val numUpdatesAvailable: Int,
    val connectionType: DeviceConnectionType
)
