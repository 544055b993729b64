/*
 * Maps a USB accessory to a dock type by its manufacturer and model.
 */
package com.adyen.ipp.cardreader.device.dock

import android.hardware.usb.UsbAccessory
import com.adyen.ipp.cardreader.api.device.dock.DockType

fun UsbAccessory.getDockType(): DockType? {
    return when {
        // Either manufacturer accepts both model names for each type; anything else yields null.
        manufacturer == "MIRIVO" || manufacturer == "Adyen" -> when (model) {
            "Dock", "AdyenDock" -> DockType.Dock
            "Dock + Printer", "AdyenPrinter" -> DockType.DockPrinter
            else -> null
        }
        else -> null
    }
}
