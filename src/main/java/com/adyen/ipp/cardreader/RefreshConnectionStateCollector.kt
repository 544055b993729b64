@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.api.device.DeviceManagerBinder
import com.adyen.ipp.cardreader.device.ConnectionStateCallback
import com.adyen.ipp.cardreader.device.connectionAttempts
import kotlin.coroutines.suspendCoroutine

class RefreshConnectionStateCollector {
    suspend fun collect(binder: DeviceManagerBinder) {
        val initialAttempts = connectionAttempts
        // Suspends until ConnectionStateCallback resumes it. No value is returned, so collect only
        // signals completion.
        suspendCoroutine<Unit> { continuation ->
            binder.refreshConnectionStateForAttachedDock(ConnectionStateCallback(continuation))
        }
    }
}
