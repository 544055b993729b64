/*
 * Ends a scan after a fixed wait: after 45000 ms (45 seconds) it stops the scan for the given
 * callback and closes the producer channel, which resumes any awaitClose waiting on it.
 */
package com.adyen.ipp.cardreader

import android.bluetooth.le.ScanCallback
import com.adyen.ipp.cardreader.device.CardReaderDiscoveredInfoData
import com.adyen.ipp.cardreader.device.bluetooth.BluetoothDeviceScannerImpl
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.delay

class BluetoothScanTimeoutLambda(
    private val scanner: BluetoothDeviceScannerImpl,
    private val scanCallback: ScanCallback,
    private val scope: ProducerScope<Result<CardReaderDiscoveredInfoData>>
) {

    suspend operator fun invoke() {
        delay(45000L)
        scanner.bluetoothSystemInterface
            .stopScan(scanCallback)
        scope.close()
    }
}
