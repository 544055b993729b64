@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.api.device.DeviceManagerBinder
import com.adyen.ipp.cardreader.device.toCallback
import com.adyen.ipp.cardreader.device.connectionAttempts
import kotlin.coroutines.suspendCoroutine

class RefreshConnectionStateCollector {
    suspend fun collect(binder: DeviceManagerBinder) {
        val initialAttempts = connectionAttempts
        // Suspends until the callback resumes it. No value is returned, so collect only
        // signals completion.
        suspendCoroutine<Unit> { continuation ->
            binder.refreshConnectionStateForAttachedDock(continuation.toCallback())
        }
    }
}
