/*
 * Hands firmware bytes to the card reader held by the connection manager and returns that reader's
 * progress flow.
 */
package com.adyen.ipp.cardreader.device.mirivo.firmware.domain

import com.adyen.ipp.cardreader.device.DeviceConnectionManager
import com.adyen.ipp.cardreader.device.mirivo.MirivoCardReader
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.methodCall
import kotlinx.coroutines.flow.Flow

/**
 * Sends the firmware to the card reader currently held by the [DeviceConnectionManager].
 */
internal class FirmwareUpdateUseCaseImpl(
    private val deviceConnectionManager: DeviceConnectionManager,
    private val logger: Logger
) : FirmwareUpdateUseCase {

    override fun updateFirmware(firmwareBytes: ByteArray): Flow<Double?> {
        logger.methodCall(METHOD, "UpdateFirmwareUseCase invoked")

        // Throws IllegalStateException at call time, before any flow exists, when no card reader
        // is held.
        val cardReader: MirivoCardReader = checkNotNull(deviceConnectionManager.cardReader)

        return cardReader.sendData(
            firmware = firmwareBytes
        )
    }

    private companion object {
        private const val METHOD = "UpdateFirmwareUseCase"
    }
}
