@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.api.device.DeviceManagerBinder
import com.adyen.ipp.cardreader.device.DeviceManagerLocal
import kotlin.coroutines.suspendCoroutine

class GetKnownDevicesCollector(private val manager: DeviceManagerLocal) {
    /**
     * Suspends until KnownDevicesResultCallback resumes the continuation. The result is typed Any?,
     * so callers must cast it.
     */
    suspend fun collect(binder: DeviceManagerBinder): Any? = suspendCoroutine { continuation ->
        binder.getKnownDevices(DeviceManagerLocal.KnownDevicesResultCallback(continuation, manager))
    }
}
