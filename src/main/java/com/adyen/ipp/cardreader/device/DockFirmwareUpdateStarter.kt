/*
 * Starts a dock firmware update and forwards each updating state from the returned flow to the
 * callback as a Bundle, in emission order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader.device

import com.adyen.ipp.core.android.toBundle
import kotlinx.coroutines.flow.map
import com.adyen.ipp.cardreader.api.device.FirmwareUpdatingStateCallback

internal class DockFirmwareUpdateStarter(
    private val binderImpl: DeviceManagerService.DeviceManagerBinderImpl,
    private val callback: FirmwareUpdatingStateCallback,
) {

    suspend fun start() {
        val flow = binderImpl.deviceManager.startDockFirmwareUpdate()
        // Collecting suspends start until the update flow completes.
        flow.map { it.toBundle() }.collect {
            callback.onFirmwareUpdatingState(it)
        }
    }
}
