/*
 * Calls the repository's getFirmwareById with ID 0 and ignores whatever it returns.
 */
package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.mirivo.firmware.FirmwareRepositoryImpl

class FirmwareRepositoryRetryContinuation(private val repository: FirmwareRepositoryImpl) {
    suspend fun run() {
        repository.getFirmwareById(0)
    }
}
