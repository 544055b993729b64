package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.DeviceConnectionManagerImpl
import com.github.michaelbull.result.Result

class BluetoothConnectContinuation(
    private val manager: DeviceConnectionManagerImpl
) {
    suspend operator fun invoke(): Result<*, *> {
        // Called with null and 0; the manager's Result is returned as it comes.
        return manager.createBluetoothCardReader(null, 0)
    }
}
