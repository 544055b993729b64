package com.adyen.ipp.cardreader.device.firmware

/**
 * A firmware part of a card reader or dock. The plain types are the reader's own; SCR_ and SCRP_
 * name them for the reader with or without the secure PIN component.
 */
enum class FirmwareType {
    UNKNOWN,
    FIRMWARE,
    APPLICATION,
    BLUETOOTH,
    BLUETOOTH_SECONDARY,
    SCR_FIRMWARE,
    SCR_APPLICATION,
    SCR_BLUETOOTH,
    SCR_BLUETOOTH_SECONDARY,
    SCRP_FIRMWARE,
    SCRP_APPLICATION,
    SCRP_BLUETOOTH,
    SCRP_BLUETOOTH_SECONDARY,
    DOCK,
    DOCK_PRINTER;

    /**
     * Identifies the firmware of this type.
     */
    val id: Int
        get() = ordinal
}
