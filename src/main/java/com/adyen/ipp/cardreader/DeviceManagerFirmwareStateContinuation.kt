/*
 * Suspends on the device manager's firmwareUpdateState and discards whatever it returns.
 */
package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.DeviceManagerLocal

class DeviceManagerFirmwareStateContinuation(private val deviceManager: DeviceManagerLocal) {

    suspend fun resume(){
        deviceManager.firmwareUpdateState()
    }
}
