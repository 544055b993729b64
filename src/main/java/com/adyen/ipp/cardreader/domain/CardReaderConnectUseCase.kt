package com.adyen.ipp.cardreader.domain

import com.adyen.ipp.api.device.DeviceId
import com.adyen.ipp.cardreader.api.device.CardReaderConnectionError
import com.adyen.ipp.cardreader.device.mirivo.MirivoCardReader
import com.github.michaelbull.result.Result

/**
 * Interface to manage the connection of card reader.
 */
interface CardReaderConnectUseCase {

    /**
     * Connect to a card reader.
     *
     * @param deviceId the id of the device to connect.
     * @return the [Result] of the connection.
     */
    suspend fun connect(deviceId: DeviceId): Result<MirivoCardReader, CardReaderConnectionError>
}
