/*
 * Exposes the manager's createBluetoothCardReader as a no-argument suspend call. It does this
 * through an unchecked function-type cast and passes no device and zero.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.adyen.ipp.cardreader

import android.bluetooth.BluetoothDevice
import com.adyen.ipp.cardreader.device.DeviceConnectionManagerImpl
import com.github.michaelbull.result.Result

class BluetoothConnectContinuation(
    private val manager: DeviceConnectionManagerImpl
) {
    suspend operator fun invoke(): Result<*, *> {
        return (manager::createBluetoothCardReader as suspend (BluetoothDevice?, Int) -> Result<*, *>)(null, 0)
    }
}
