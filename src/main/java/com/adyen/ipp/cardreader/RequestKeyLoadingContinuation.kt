package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.api.device.DeviceManagerBinder
import com.adyen.ipp.cardreader.device.toCallback
import kotlin.coroutines.suspendCoroutine

/**
 * Stops Bluetooth discovery on the binder and suspends until its callback reports back.
 */
internal class RequestKeyLoadingContinuation {
    /**
     * Suspends until the callback resumes the continuation; if it never reports, this call never
     * returns, and resuming it twice throws IllegalStateException.
     */
    suspend operator fun invoke(binder: DeviceManagerBinder) {
        suspendCoroutine<Unit> { continuation ->
            binder.stopBluetoothDiscovery(continuation.toCallback())
        }
    }
}
