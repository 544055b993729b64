/*
 * Maps each firmware entry's specific type to a generic category, so plain and SCR variants count
 * as the same kind, and looks up a version by that category.
 */
@file:JvmName("FirmwareKt")

package com.adyen.ipp.cardreader.device.firmware

internal fun List<Firmware>.findVersionByType(type: GenericFirmwareType): String? {
    // Gives null for an empty list or when nothing matches; with duplicates, the earliest entry
    // wins.
    return firstOrNull { it.firmwareType.toGenericType() == type }?.version
}

private fun FirmwareType.toGenericType(): GenericFirmwareType {
    return when (this) {
        FirmwareType.FIRMWARE, FirmwareType.SCR_FIRMWARE -> {
            GenericFirmwareType.FIRMWARE
        }
        FirmwareType.APPLICATION, FirmwareType.SCR_APPLICATION -> {
            GenericFirmwareType.APPLICATION
        }
        FirmwareType.BLUETOOTH, FirmwareType.SCR_BLUETOOTH -> {
            GenericFirmwareType.BLUETOOTH
        }
        FirmwareType.BLUETOOTH_SECONDARY, FirmwareType.SCR_BLUETOOTH_SECONDARY -> {
            GenericFirmwareType.BLUETOOTH_SECONDARY
        }
        else -> GenericFirmwareType.UNKNOWN
    }
}
