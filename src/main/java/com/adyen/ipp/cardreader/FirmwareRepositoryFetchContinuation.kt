package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.mirivo.firmware.FirmwareRepositoryImpl

class FirmwareRepositoryFetchContinuation(private val repository: FirmwareRepositoryImpl) {
    /**
     * Fetches dock firmware with both arguments null and returns the result.
     */
    suspend fun fetch() = repository.getFirmwareForDock(null, null)
}
