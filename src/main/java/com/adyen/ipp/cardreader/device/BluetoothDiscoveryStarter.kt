/*
 * Converts each result emitted by the device manager's Bluetooth discovery flow into a Bundle and
 * hands it to the callback, in emission order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader.device

import com.adyen.ipp.core.android.toBundle
import kotlinx.coroutines.flow.map
import com.adyen.ipp.cardreader.api.device.BluetoothDiscoveryCallback

internal class BluetoothDiscoveryStarter(
    private val binderImpl: DeviceManagerService.DeviceManagerBinderImpl,
    private val callback: BluetoothDiscoveryCallback,
) {

    /**
     * Suspends until the discovery flow completes or the calling coroutine is cancelled.
     */
    suspend fun start() {
        val discoverResultsFlow = binderImpl.deviceManager.startBluetoothDiscovery()

        discoverResultsFlow
            .map { it.toBundle() }
            .collect {
                callback.onResult(it)
            }
    }
}
