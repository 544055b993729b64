/*
 * Writes the GATT device's name into a characteristic and sends it, retrying when the write is not
 * accepted.
 */
package com.adyen.ipp.cardreader

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic

import com.adyen.ipp.cardreader.device.mirivo.MirivoBluetoothInterface
import com.adyen.ipp.core.logging.api.d

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class PowerOnDeviceAction(
    private val gatt: BluetoothGatt,
    private val bluetoothInterface: MirivoBluetoothInterface,
    private val characteristic: BluetoothGattCharacteristic,
    private val callback: BluetoothGattCallback
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope): Unit {
        // The name is null when device is null, and the log line then shows null.
        val deviceName = gatt.device?.name
        bluetoothInterface.logger.d(
            "MirivoBluetoothInterface",
            "Trying to power on device $deviceName"
        )
        characteristic.setValue(deviceName)
        // Up to three write attempts, 50 ms apart.
        var attempts = 0
        var wasSuccessful = false
        while (!wasSuccessful && attempts < 3) {
            // A true result only means the write was started, and its outcome arrives later
            // through the GATT callback.
            wasSuccessful = gatt.writeCharacteristic(characteristic)
            // On success the loop ends without a delay. If all three calls return false, attempts
            // reaches 3 after 150 ms of delays and no error is raised.
            if (wasSuccessful) break
            ++attempts
            delay(50L)
        }
    }
}
