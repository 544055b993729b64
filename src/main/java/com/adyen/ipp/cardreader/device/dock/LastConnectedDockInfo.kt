/*
 * Value record of the accessory and the pin pad and printer listeners passed to an attach call.
 */
package com.adyen.ipp.cardreader.device.dock

import android.hardware.usb.UsbAccessory
import com.adyen.ipp.cardreader.device.dock.PinPadAttachmentListener
import com.adyen.ipp.cardreader.device.dock.printer.AdyenPrinterListener as PrinterListener

data class LastConnectedDockInfo(
    val usbAccessory: UsbAccessory,
    val pinPadAttachmentListener: PinPadAttachmentListener,
    val adyenPrinterListener: PrinterListener,
)
