/*
 * Connects the device manager to a USB card reader, then signals completion once connect returns.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader.device

import android.hardware.usb.UsbDevice
import com.adyen.ipp.ipc.CoroutineCallback

internal suspend fun DeviceManagerService.DeviceManagerBinderImpl.connectUsbCardReader(
    device: UsbDevice,
    callback: CoroutineCallback,
) {
    deviceManager.connect(device)
    // Skipped if connect throws.
    callback.onComplete()
}
