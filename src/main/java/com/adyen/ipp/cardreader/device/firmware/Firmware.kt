package com.adyen.ipp.cardreader.device.firmware

/**
 * Firmware information.
 *
 * @param id Unique identifier for the firmware.
 * @param version Firmware version.
 * @param remoteUrl where the firmware binary files are.
 * @param firmwareType The actual desired firmware type.
 * @param checksum Checksum for the firmware files.
 * @param requiredDate if provided firmware update is mandatory.
 */
data class Firmware(
    val id: Int,
    val version: String,
    val remoteUrl: String,
    val firmwareType: FirmwareType,
    @Suppress("unused")
    val firmwareNamePrefix: String = "nyc1",
    val checksum: String,
    val requiredDate: Long?,
    val genericFirmwareType: GenericFirmwareType,
)
