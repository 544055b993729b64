/*
 * Bundles application, firmware and Bluetooth version strings; any may be absent.
 */
package com.adyen.ipp.cardreader.device.firmware

public data class FirmwareVersion(
    val applicationVersion: String? = null,
    val firmwareVersion: String? = null,
    val bluetoothVersion: String? = null
)
