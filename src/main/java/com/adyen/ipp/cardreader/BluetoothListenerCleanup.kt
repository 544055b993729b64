/*
 * Reports Bluetooth pairing as successful on the manager's bonding-state flow, then unregisters
 * the given broadcast receiver.
 */
package com.adyen.ipp.cardreader

import android.content.BroadcastReceiver

import com.adyen.ipp.cardreader.device.DeviceConnectionManagerImpl

import kotlinx.coroutines.CoroutineScope

internal class BluetoothListenerCleanup(
    private val manager: DeviceConnectionManagerImpl,
    private val receiver: BroadcastReceiver,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The receiver is unregistered only after emitting SUCCESS returns.
     */
    override suspend operator fun invoke(scope: CoroutineScope) {
        manager.bondingState.emit(BluetoothPairingState.SUCCESS)
        manager.broadcastManager.unregister(receiver)
    }
}
