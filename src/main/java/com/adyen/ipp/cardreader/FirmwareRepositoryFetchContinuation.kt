/*
 * Fetches firmware by calling getFirmwareForDock through a cast to a suspend function type, with
 * null as both the dock type and the string argument, and returns the untyped result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.api.device.dock.DockType
import com.adyen.ipp.cardreader.device.mirivo.firmware.FirmwareRepositoryImpl

class FirmwareRepositoryFetchContinuation(private val repository: FirmwareRepositoryImpl) {
    suspend fun fetch() =
        (repository::getFirmwareForDock as suspend (DockType?, String?) -> Any?)(null, null)
}
