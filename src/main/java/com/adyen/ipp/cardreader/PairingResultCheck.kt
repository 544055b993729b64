/*
 * Predicate for waiting on a Bluetooth bond. It logs every state it sees, returns true on SUCCESS
 * and false on any other state except FAILED, which throws IOException and ends the calling
 * collection.
 */
package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.DeviceConnectionManagerImpl
import com.adyen.ipp.core.logging.api.v
import java.io.IOException

internal class PairingResultCheck(val manager: DeviceConnectionManagerImpl) :
    suspend (BluetoothPairingState) -> Boolean {

    override suspend fun invoke(bondingState: BluetoothPairingState): Boolean {
        manager.logger.v("DeviceConnectionManagerImpl", "needsWaitingForPairing first firing $bondingState")
        return when (bondingState) {
            BluetoothPairingState.FAILED -> throw IOException("Pairing failed")
            BluetoothPairingState.SUCCESS -> true
            else -> false
        }
    }
}
