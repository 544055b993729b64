/*
 * Ends a Bluetooth scan after a fixed wait. It suspends, logs, stops the scan for the given
 * callback and closes the producer scope, which completes the flow and lets the caller's
 * awaitClose block run.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import android.bluetooth.le.ScanCallback
import com.adyen.ipp.cardreader.device.CardReaderDiscoveredInfoData
import com.adyen.ipp.cardreader.device.bluetooth.BluetoothDeviceScannerImpl
import com.adyen.ipp.core.logging.api.v
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.delay

internal class BluetoothScanTimeout(
    private val scanner: BluetoothDeviceScannerImpl,
    private val callback: ScanCallback,
    private val scope: ProducerScope<Result<List<CardReaderDiscoveredInfoData>>>,
) {

    suspend operator fun invoke() {
        // apply makes close() act on the producer scope. The delay is cancellable, so a flow
        // cancelled within the 45 s skips both the stop and the close.
        scope.apply {
            // make sure to timeout after a certain interval
            // otherwise the flow builder will await this forever!

            delay(45_000)

            scanner.logger.v(
                tag = "BluetoothLEDeviceScanner",
                message = "scan period over, stop scanning",
            )

            scanner.bluetoothSystemInterface.stopScan(callback)

            // close the flow builder!
            close()
        }
    }
}
