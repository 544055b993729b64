/*
 * Suspends the calling coroutine until the binder's disconnect reports back through a callback
 * built from the continuation.
 */
package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.api.device.DeviceManagerBinder
import com.adyen.ipp.cardreader.device.toCallback
import kotlin.coroutines.suspendCoroutine

class DeviceDisconnectCoroutine {

    suspend fun disconnectDevice(binder: DeviceManagerBinder) {
        suspendCoroutine { continuation ->
            binder.disconnect(continuation.toCallback())
        }
    }
}
