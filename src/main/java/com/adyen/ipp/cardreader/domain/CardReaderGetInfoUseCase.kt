package com.adyen.ipp.cardreader.domain

import com.adyen.ipp.api.device.DeviceId
import com.adyen.ipp.cardreader.api.device.CardReader

/**
 * The use case to get the card reader info.
 */
interface CardReaderGetInfoUseCase {

    /**
     * Get the card reader info.
     *
     * @param deviceId the id of the device.
     * @return the card reader info.
     */
    suspend fun getInfo(deviceId: DeviceId): CardReader?
}
