/*
 * Calls openUsbConnection through a cast to a suspend function type, with null for both the USB
 * device and the endpoint array, and returns the untyped result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.adyen.ipp.cardreader

import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbEndpoint
import com.adyen.ipp.cardreader.device.mirivo.MirivoUsbInterface

class MirivoUsbInterfaceContinuation(private val usbInterface: MirivoUsbInterface) {
    suspend fun run() =
        (usbInterface::openUsbConnection as suspend (UsbDevice?, Array<UsbEndpoint?>?) -> Any?)(null, null)
}
