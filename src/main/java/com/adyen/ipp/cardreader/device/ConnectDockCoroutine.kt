/*
 * Connects the device manager to a USB accessory dock, then tells the callback the call has
 * completed.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader.device

import android.hardware.usb.UsbAccessory
import com.adyen.ipp.ipc.CoroutineCallback

internal suspend fun DeviceManagerService.DeviceManagerBinderImpl.connectDock(
    accessory: UsbAccessory,
    callback: CoroutineCallback,
) {
    deviceManager.connectToDock(accessory)
    callback.onComplete()
}
