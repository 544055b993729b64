/*
 * Starts a firmware update through the device manager and passes each emitted updating state,
 * converted to a Bundle, to the callback.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader.device

import com.adyen.ipp.core.android.toBundle
import kotlinx.coroutines.flow.map
import com.adyen.ipp.cardreader.api.device.FirmwareUpdatingStateCallback

internal class FirmwareUpdateStarter(
    private val binderImpl: DeviceManagerService.DeviceManagerBinderImpl,
    private val callback: FirmwareUpdatingStateCallback,
) {
    suspend fun start() {
        val flow = binderImpl.deviceManager.startFirmwareUpdate()
        // Start returns only once this flow completes or is cancelled.
        flow.map { it.toBundle() }.collect {
            callback.onFirmwareUpdatingState(it)
        }
    }
}
