/*
 * Holds the dock's type, its id and the USB accessory it was reached through.
 */
package com.adyen.ipp.cardreader.device.dock

import android.hardware.usb.UsbAccessory
import com.adyen.ipp.cardreader.api.device.dock.DockType

data class DockInfo(val dockType: DockType, val dockId: String, val usbAccessory: UsbAccessory)
