package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.DeviceConnectionManagerImpl
import com.github.michaelbull.result.Result

class UsbConnectContinuation2(
    private val manager: DeviceConnectionManagerImpl
) {
    /**
     * Passes null and returns the manager's Result as it comes.
     */
    suspend operator fun invoke(): Result<*, *> = manager.connectUsbDevice(null)
}
