/*
 * Declares sending firmware bytes to a card reader with progress.
 */
package com.adyen.ipp.cardreader.device.mirivo.firmware.domain

import kotlinx.coroutines.flow.Flow

interface FirmwareUpdateUseCase {

    fun updateFirmware(firmwareBytes: ByteArray): Flow<Double?>
}
