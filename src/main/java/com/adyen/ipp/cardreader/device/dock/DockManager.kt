/*
 * Contract for attaching a dock from a USB accessory with pin pad and printer listeners. It
 * exposes the dock connection state, suspends until a connection exists, and returns the current
 * dock device, its pin pad source and the last connected dock info, each of which may be null.
 */
package com.adyen.ipp.cardreader.device.dock

import android.hardware.usb.UsbAccessory
import com.adyen.ipp.cardreader.api.device.dock.DockState
import com.adyen.ipp.cardreader.device.dock.PinPadAttachmentListener
import com.adyen.ipp.cardreader.device.dock.printer.AdyenPrinterListener as PrinterListener
import kotlinx.coroutines.flow.StateFlow

interface DockManager {

    val connectionState: StateFlow<DockState>

    val lastConnectedDockInfo: LastConnectedDockInfo?

    val dockDevice: DockDevice?

    fun attach(
        usbAccessory: UsbAccessory,
        pinPadAttachmentListener: PinPadAttachmentListener,
        printerListener: PrinterListener
    )

    suspend fun awaitConnection()

    fun getPinPadSource() : DockPinPadSource?
}
