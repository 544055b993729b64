package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.mirivo.MirivoUsbInterface

class MirivoUsbInterfaceContinuation(private val usbInterface: MirivoUsbInterface) {
    /**
     * Opens the USB connection with both arguments null and returns its result.
     */
    suspend fun run() =
        usbInterface.openUsbConnection(null, null)
}
