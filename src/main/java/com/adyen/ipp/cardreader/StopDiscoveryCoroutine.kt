/*
 * Asks the view model's card reader manager to stop Bluetooth discovery, suspending until that
 * call returns.
 */
package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DiscoveredDevicesListScreenViewModel

class StopDiscoveryCoroutine(private val viewModel: DiscoveredDevicesListScreenViewModel) {

    suspend fun stopDiscovery() {
        viewModel.cardReaderManager.stopBluetoothDiscovery()

    }
}
