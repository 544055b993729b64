/*
 * Asks the device manager to refresh the attached dock's connection state, then signals completion
 * to the callback.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader.device

import com.adyen.ipp.ipc.CoroutineCallback

internal class DockConnectionRefresher(
    private val binderImpl: DeviceManagerService.DeviceManagerBinderImpl,
    private val callback: CoroutineCallback,
) {
    suspend fun refresh() {
        binderImpl.deviceManager.refreshConnectionStateForAttachedDock()
        // Skipped if the refresh call throws.
        callback.onComplete()
    }
}
