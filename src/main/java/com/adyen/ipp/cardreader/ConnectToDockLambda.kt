package com.adyen.ipp.cardreader

import android.hardware.usb.UsbAccessory
import com.adyen.ipp.cardreader.api.device.DeviceManager

/**
 * Connects the device manager to a USB dock accessory.
 */
class ConnectToDockLambda(private val accessory: UsbAccessory) : suspend (DeviceManager) -> Unit {
    /**
     * Lets a dock connection be passed wherever a DeviceManager action is expected.
     */
    override suspend fun invoke(manager: DeviceManager) {
        manager.connectToDock(accessory)
    }
}
