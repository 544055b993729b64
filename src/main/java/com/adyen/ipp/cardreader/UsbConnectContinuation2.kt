/*
 * Exposes the manager's connectUsbDevice as a no-argument suspend call. It invokes the function
 * with a null device through an unchecked cast and returns its Result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.adyen.ipp.cardreader

import android.hardware.usb.UsbDevice
import com.adyen.ipp.cardreader.device.DeviceConnectionManagerImpl
import com.github.michaelbull.result.Result

class UsbConnectContinuation2(
    private val manager: DeviceConnectionManagerImpl
) {
    suspend operator fun invoke(): Result<*, *> =
        (manager::connectUsbDevice as suspend (UsbDevice?) -> Result<*, *>)(null)
}
