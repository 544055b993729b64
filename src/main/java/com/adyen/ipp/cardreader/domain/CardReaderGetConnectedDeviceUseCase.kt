package com.adyen.ipp.cardreader.domain

import com.adyen.ipp.cardreader.api.device.CardReader
import com.adyen.ipp.cardreader.device.mirivo.MirivoCardReader

/**
 * Get the connected device by device id.
 */
interface CardReaderGetConnectedDeviceUseCase {

    /**
     * Get the connected device by device id.
     * @param deviceInfo The card reader whose id must match the connected card reader.
     * @return The connected device.
     */
    fun getConnectedDevice(deviceInfo: CardReader): MirivoCardReader?
}
