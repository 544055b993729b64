/*
 * Calls observeFirmwareState through an unchecked cast to a two-argument suspend function, passing
 * null for both arguments and discarding the result.
 */
@file:Suppress("UNCHECKED_CAST")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.mirivo.firmware.FirmwareRepositoryImpl

class FirmwareRepositoryContinuation(private val repository: FirmwareRepositoryImpl) {

    suspend fun resume(){
        (repository::observeFirmwareState as suspend (String?, (suspend (Long, Long) -> Unit)?) -> Any?)(null, null)
    }
}
