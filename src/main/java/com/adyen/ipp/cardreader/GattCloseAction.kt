/*
 * Disconnects and then closes the interface's current GATT connection, and does nothing when
 * bluetoothGatt is null.
 */
package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.mirivo.MirivoBluetoothInterface

import kotlinx.coroutines.CoroutineScope

class GattCloseAction(
    private val bluetoothInterface: MirivoBluetoothInterface
) : suspend (CoroutineScope) -> Unit? {
    override suspend fun invoke(scope: CoroutineScope): Unit? {
        bluetoothInterface.bluetoothGatt?.disconnect()
        // The property is read again here, so a null return means no GATT was present at this
        // read.
        return bluetoothInterface.bluetoothGatt?.close()
    }
}
