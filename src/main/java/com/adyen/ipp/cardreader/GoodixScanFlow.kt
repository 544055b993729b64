/*
 * Serves as a channel-producer block that streams Goodix scan results: each scan callback result
 * goes to the channel, a child coroutine runs the scan timeout, and the scan stops when the
 * channel closes.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.bluetooth.BluetoothDeviceScannerImpl
import com.adyen.ipp.cardreader.device.bluetooth.GoodixDevice
import com.adyen.ipp.core.logging.api.v
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.launch
import kotlin.collections.emptyList

class GoodixScanFlow(
    private val scanner: BluetoothDeviceScannerImpl,
    private val serviceFilter: String
) : suspend (ProducerScope<Result<GoodixDevice>>) -> Unit {
    override suspend fun invoke(scope: ProducerScope<Result<GoodixDevice>>) {
        // trySend never suspends, so the scan callback is not blocked, and a result the channel
        // cannot accept is not delivered.
        val callback = BluetoothDeviceScannerImpl.createGoodixScanCallback(scanner, serviceFilter) { result -> scope.trySend(result) }
        // The timeout is launched before the scan starts so it runs alongside it, and as a child
        // of the producer scope it is cancelled with that scope.
        scope.launch { GoodixScanTimeoutCoroutine(scanner, callback, scope).run() }
        // The filter list is empty, so any filtering by serviceFilter is left to the callback.
        scanner.bluetoothSystemInterface.startScanWithFilters(emptyList(), scanner.scanSettings, callback)
        // awaitClose keeps invoke suspended until the channel closes or the collector cancels,
        // then stops the scan with the same callback.
        scope.awaitClose {
            scanner.logger.v("BluetoothLEDeviceScanner", "scanning for Goodix flow has been closed")
            scanner.bluetoothSystemInterface.stopScan(callback)
        }
    }
}
