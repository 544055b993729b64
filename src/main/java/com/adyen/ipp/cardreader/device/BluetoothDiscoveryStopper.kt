/*
 * Stops Bluetooth discovery through the device manager, then signals completion to the callback.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader.device

import com.adyen.ipp.ipc.CoroutineCallback

internal class BluetoothDiscoveryStopper(
    private val binderImpl: DeviceManagerService.DeviceManagerBinderImpl,
    private val callback: CoroutineCallback,
) {

    suspend fun stop() {
        binderImpl.deviceManager.stopBluetoothDiscovery()
        // Reached only after the stop call returns without throwing.
        callback.onComplete()
    }
}
