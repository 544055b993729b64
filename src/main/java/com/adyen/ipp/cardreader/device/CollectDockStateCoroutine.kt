/*
 * Streams dock connection states from the device manager to the callback, converting each one to a
 * Bundle.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader.device

import com.adyen.ipp.cardreader.api.device.DockStateCallback
import com.adyen.ipp.core.android.toBundle
import kotlinx.coroutines.flow.map

internal suspend fun DeviceManagerService.DeviceManagerBinderImpl.collectDockState(
    callback: DockStateCallback,
) {
    // Each emitted state is delivered in order, and the call suspends until collection ends.
    deviceManager.dockConnectionState
        .map { it.toBundle() }
        .collect(callback::onDockState)
}
