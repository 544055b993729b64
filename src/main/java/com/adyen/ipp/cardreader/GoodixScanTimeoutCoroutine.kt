package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.bluetooth.BluetoothDeviceScannerImpl
import android.bluetooth.le.ScanCallback
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.delay

class GoodixScanTimeoutCoroutine(
    private val scanner: BluetoothDeviceScannerImpl,
    private val scanCallback: ScanCallback,
    private val producerScope: ProducerScope<*>
) {
    /**
     * Cancelling the producer scope within the 10 seconds skips both the stop and the close.
     */
    suspend fun run() {
        // Stop scanning and close the channel once the scan window has elapsed
        delay(10000L)
        // Stops the system scan before the channel closes.
        scanner.bluetoothSystemInterface.stopScan(scanCallback)
        producerScope.close()
    }
}
