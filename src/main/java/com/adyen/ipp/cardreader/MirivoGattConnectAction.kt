/*
 * Opens a GATT connection to the interface's device over the LE transport with autoConnect off.
 * Events go to the interface's callback, and the returned handle is stored in its gatt field.
 */
package com.adyen.ipp.cardreader

import android.bluetooth.BluetoothDevice
import com.adyen.ipp.cardreader.device.mirivo.MirivoBluetoothInterface

class MirivoGattConnectAction(
    private val bluetoothInterface: MirivoBluetoothInterface
) {
    fun run() {
        bluetoothInterface.gatt = bluetoothInterface.device.connectGatt(
            bluetoothInterface.context,
            false,
            bluetoothInterface.gattCallback,
            BluetoothDevice.TRANSPORT_LE
        )
    }
}
