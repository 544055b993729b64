/*
 * Exposes the repository's getFirmwareState as one suspend call and returns its result unchanged.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.mirivo.firmware.FirmwareRepositoryImpl

class FirmwareRepositoryContinuation2(private val repository: FirmwareRepositoryImpl) {
    suspend fun run() = repository.getFirmwareState()
}
