package com.adyen.ipp.cardreader

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanCallback
import com.adyen.ipp.cardreader.device.bluetooth.BluetoothDeviceScannerImpl
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.delay

class BluetoothScanTimeoutLambda(
    private val scanner: BluetoothDeviceScannerImpl,
    private val scanCallback: ScanCallback,
    private val scope: ProducerScope<Result<BluetoothDevice>>
) {

    suspend operator fun invoke() {
        // After 45 seconds the scan is stopped and the producer closed, which ends the flow's
        // awaitClose.
        delay(45000L)
        scanner.systemInterface
            .stopScan(scanCallback)
        scope.close()
    }
}
