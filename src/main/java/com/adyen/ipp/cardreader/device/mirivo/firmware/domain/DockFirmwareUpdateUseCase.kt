package com.adyen.ipp.cardreader.device.mirivo.firmware.domain

import kotlinx.coroutines.flow.Flow

/**
 * Use case for updating the dock firmware.
 */
interface DockFirmwareUpdateUseCase {

    /**
     * @param firmwareBytes the byte array of the firmware
     */
    fun updateFirmware(firmwareBytes: ByteArray): Flow<*>
}
