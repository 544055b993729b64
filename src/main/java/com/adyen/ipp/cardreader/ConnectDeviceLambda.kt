package com.adyen.ipp.cardreader

import android.hardware.usb.UsbDevice
import com.adyen.ipp.cardreader.api.device.DeviceManager

/**
 * Connects the device manager to a USB device.
 */
class ConnectDeviceLambda(private val device: UsbDevice) : suspend (DeviceManager) -> Unit {
    /**
     * Lets a USB connection run wherever a DeviceManager action is accepted.
     */
    override suspend fun invoke(manager: DeviceManager) {
        manager.connect(device)
    }
}
