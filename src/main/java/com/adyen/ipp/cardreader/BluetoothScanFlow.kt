/*
 * Runs one Bluetooth LE scan per flow collection. The scanner gets this producer scope and an
 * emptied device list. A scan callback that forwards results through TrySendFunction is started,
 * and a child coroutine closes the flow after the timeout. When the flow closes for any reason,
 * the scan is stopped with that same callback.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import android.bluetooth.le.ScanCallback
import com.adyen.ipp.cardreader.device.CardReaderDiscoveredInfoData
import com.adyen.ipp.cardreader.device.bluetooth.BluetoothDeviceScannerImpl
import com.adyen.ipp.core.logging.api.v
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch

internal class BluetoothScanFlow(
    private val scanner: BluetoothDeviceScannerImpl,
) {

    operator fun invoke(): Flow<Result<List<CardReaderDiscoveredInfoData>>> = callbackFlow {
        scanner.producer = this

        val discovered = scanner.discoveredDevices

        // This is emptied at the start of every collection so this scan's list starts empty.
        discovered.clear()

        val callback = BluetoothDeviceScannerImpl.createLeScanCallback(
            this@BluetoothScanFlow.scanner,
            TrySendFunction(scope = this@callbackFlow)::invoke,
        )

        // This is a child of the producer scope, so it is cancelled with the flow if the collector
        // stops first.
        launch {
            BluetoothScanTimeout(scanner, callback, this@callbackFlow).invoke()
        }

        with(scanner) {
            // start a scan
            bluetoothSystemInterface.startScanWithFilters(
                /* filters = */ listOf(defaultScanFilter),
                /* settings = */ scanSettings,
                /* callback = */ callback,
            )
        }

        // This suspends until the timeout closes the channel or the collector cancels. After a
        // timeout, the block calls stopScan a second time with the same callback.
        awaitClose { onFlowClosed(scanner, callback) }
    }

    companion object {

        private fun onFlowClosed(
            scanner: BluetoothDeviceScannerImpl,
            callback: ScanCallback,
        ) {
            scanner.logger.v(
                tag = "BluetoothLEDeviceScanner",
                message = "scanning/discovery flow has been closed/cancelled"
            )

            scanner.bluetoothSystemInterface.stopScan(callback)
        }
    }
}
