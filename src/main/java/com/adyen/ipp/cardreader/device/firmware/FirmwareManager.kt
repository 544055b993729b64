package com.adyen.ipp.cardreader.device.firmware

import com.adyen.ipp.cardreader.api.device.CardReaderInfo
import kotlinx.coroutines.flow.Flow

public interface FirmwareManager {
    /**
     * The result type is Any?, so callers must check the concrete type.
     */
    public suspend fun fetchLatestFirmware(cardReaderInfo: CardReaderInfo): Any?

    public fun observeFirmwareUpdates(cardReaderInfo: CardReaderInfo): Flow<Any?>
}
