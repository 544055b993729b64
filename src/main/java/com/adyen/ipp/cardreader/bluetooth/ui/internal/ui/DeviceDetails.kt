/*
 * Holds the full details shown for one reader: identity, version strings, battery and charging
 * state, connection type, update status and key information; only the model field may be null.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import com.adyen.ipp.api.device.DeviceConnectionType

data class DeviceDetails(
    val id: String,
    val name: String,
    val model: String?,
    val serialNumber: String,
    val firmwareVersion: String,
    val applicationVersion: String,
    val bluetoothVersion: String,
    val batteryLevel: Double,
    val charging: Boolean,
    val connectionType: DeviceConnectionType,
    val deviceUpdateStatus: DeviceUpdateStatus,
    val keyInfo: List<String>
)
