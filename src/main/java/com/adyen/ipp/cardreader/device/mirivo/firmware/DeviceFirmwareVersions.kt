/*
 * Groups the three version strings that FirmwareRepository.checkFirmwareUpdate takes as input.
 */
package com.adyen.ipp.cardreader.device.mirivo.firmware

data class DeviceFirmwareVersions(
    val applicationVersion: String,
    val firmwareVersion: String,
    val bluetoothVersion: String
)
