/*
 * Declares the firmware update contract for a card reader: a suspending one-shot lookup of the
 * latest firmware, returned as a Result, and a Flow of update progress states.
 */
package com.adyen.ipp.cardreader.device.firmware

import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdateException
import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdateState
import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdatingState
import com.github.michaelbull.result.Result
import com.adyen.ipp.cardreader.api.device.CardReaderInfo
import kotlinx.coroutines.flow.Flow

public interface FirmwareManager {
    /**
     * A null reader gives Err(DeviceIsNotConnectedException).
     */
    public suspend fun fetchLatestFirmware(cardReaderInfo: CardReaderInfo?): Result<FirmwareUpdateState, FirmwareUpdateException>

    /**
     * Takes a nullable reader, like the fetch call.
     */
    public fun observeFirmwareUpdates(cardReaderInfo: CardReaderInfo?): Flow<FirmwareUpdatingState>
}
