/*
 * Suspends on the USB interface's connectAsync and discards its result.
 */
package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.mirivo.MirivoUsbInterface

class MirivoUsbContinuation(private val mirivoUsbInterface: MirivoUsbInterface) {

    suspend fun resume() {
        mirivoUsbInterface.connectAsync()
    }
}
