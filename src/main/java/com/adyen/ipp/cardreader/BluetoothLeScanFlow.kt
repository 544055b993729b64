/*
 * Scans over Bluetooth LE for a card reader at one address and pushes each discovery result into a
 * producer channel. invoke creates the scan callback, launches a timeout in the same scope and
 * starts a filtered scan. It then suspends in awaitClose, which keeps the channel open until it is
 * closed, and the scan is then stopped with the same callback.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import android.bluetooth.le.ScanCallback
import com.adyen.ipp.cardreader.device.CardReaderDiscoveredInfoData
import com.adyen.ipp.cardreader.device.bluetooth.BluetoothDeviceScannerImpl
import com.adyen.ipp.core.logging.api.v
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.launch

private const val TAG = "BluetoothLEDeviceScanner"

class BluetoothLeScanFlow(
    private val scanner: BluetoothDeviceScannerImpl,
    private val address: String
) : suspend (ProducerScope<Result<CardReaderDiscoveredInfoData>>) -> Unit {

    override suspend operator fun invoke(scope: ProducerScope<Result<CardReaderDiscoveredInfoData>>) {
        // One callback instance is shared by the scan start, the timeout and stopScan, so all
        // three act on the same scan.
        val scanCallback = BluetoothDeviceScannerImpl.createDiscoverByAddressCallback(scanner, address) { result ->
            sendScanResult(scope, result)
        }

        // Stops the scan and closes the flow once the timeout has passed
        scope.launch {
            BluetoothScanTimeoutLambda(scanner, scanCallback, scope)()
        }

        val scanFilters = listOf(scanner.defaultScanFilter)
        scanner.bluetoothSystemInterface.startScanWithFilters(scanFilters, scanner.scanSettings, scanCallback)
        // Runs once the channel closes, either through the timeout or because the collector
        // cancelled.
        scope.awaitClose {
            stopScan(scanner = scanner, address = address, callback = scanCallback)
        }
    }

    companion object {
        private fun sendScanResult(
            scope: ProducerScope<Result<CardReaderDiscoveredInfoData>>,
            scanResult: Result<CardReaderDiscoveredInfoData>
        ) {
            // trySend does not suspend inside the Bluetooth callback; if the channel is already
            // closed or full, the result is dropped.
            scope.trySend(scanResult)
        }

        private fun stopScan(
            scanner: BluetoothDeviceScannerImpl,
            address: String,
            callback: ScanCallback
        ) {
            scanner.logger.v(TAG, "scanning for NYC1 with address $address flow has been closed")
            scanner.bluetoothSystemInterface
                .stopScan(callback)
        }
    }
}
