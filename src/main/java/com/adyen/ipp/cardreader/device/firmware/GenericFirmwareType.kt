package com.adyen.ipp.cardreader.device.firmware

/**
 * The kind of a firmware part, whatever reader it is for.
 */
enum class GenericFirmwareType {
    UNKNOWN,
    FIRMWARE,
    APPLICATION,
    BLUETOOTH,
    BLUETOOTH_SECONDARY,
}
