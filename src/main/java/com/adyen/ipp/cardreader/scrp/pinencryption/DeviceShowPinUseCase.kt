package com.adyen.ipp.cardreader.scrp.pinencryption

import com.adyen.ipp.cardreader.crypto.PinUiConfig
import com.adyen.ipp.cardreader.scrp.SCRPHandler

interface DeviceShowPinUseCase {

    /**
     * Starts PIN entry on the device.
     *
     * @param handler The handler used to talk to the device.
     * @param serialNumber The serial number of the target device.
     * @param config The PIN entry UI configuration.
     */
    suspend fun a(
        handler: SCRPHandler,
        serialNumber: String,
        config: PinUiConfig,
    ): Any?
}
