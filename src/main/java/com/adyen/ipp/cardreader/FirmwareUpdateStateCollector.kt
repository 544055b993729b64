/*
 * Turns the binder's callback-based firmwareUpdateState query into a suspend call: collect
 * suspends until the continuation handed to FirmwareStateResultCallback, together with the
 * manager, is resumed, and returns that untyped value.
 */
package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.api.device.DeviceManagerBinder
import com.adyen.ipp.cardreader.device.DeviceManagerLocal
import com.adyen.ipp.cardreader.device.DeviceManagerLocal.FirmwareStateResultCallback
import kotlin.coroutines.suspendCoroutine

class FirmwareUpdateStateCollector(private val manager: DeviceManagerLocal) {
    suspend fun collect(binder: DeviceManagerBinder): Any? = suspendCoroutine { continuation ->
        binder.firmwareUpdateState(FirmwareStateResultCallback(continuation, manager))
    }
}
