/*
 * Suspending task that starts Bluetooth discovery through the view model's card reader manager and
 * forwards every device mapped from each discovery result into the view model's discoveredDevices
 * stream.
 */
package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DiscoveredDevicesListScreenViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

class BluetoothDiscoveryLambda(
    private val discoveryViewModel: DiscoveredDevicesListScreenViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        discoveryViewModel.cardReaderManager.startBluetoothDiscovery()
            .collectLatest { result ->
                result.map { device ->
                    discoveryViewModel.discoveredDevices.emit(device)
                }
            }
    }
}
