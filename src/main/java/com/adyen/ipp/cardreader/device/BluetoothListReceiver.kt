/*
 * Watches Bluetooth bond-state broadcasts while a connection attempt waits for pairing, and
 * resolves that wait. It only acts when the manager's bondingState is WAITING and the manager's
 * current reader is a Bluetooth connection whose id equals the broadcast device's address. A
 * bonded result sets bondingState back to NONE, which lets waitForBonding in the manager continue.
 * A failed bond unregisters the receiver and disconnects. Every manager call is launched on the
 * manager's applicationScope, so onReceive returns without waiting for any of them.
 */
package com.adyen.ipp.cardreader.device

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.content.IntentCompat
import com.adyen.ipp.api.device.DeviceConnectionType
import com.adyen.ipp.cardreader.BluetoothPairingState
import com.adyen.ipp.core.logging.api.v
import kotlinx.coroutines.launch

private const val LOG_TAG = "DeviceConnectionManagerImpl"

/**
 * Follows the bond state of the Bluetooth reader while the connection waits for its pairing.
 */
internal class BluetoothListReceiver(
    internal val connectionManager: DeviceConnectionManagerImpl,
) : BroadcastReceiver() {

    override fun onReceive(
        context: Context,
        intent: Intent,
    ) {
        // state is null only when the intent has no extras at all; if extras exist but lack the
        // key, getInt gives 0, which matches no branch below and is ignored.
        val state = intent.extras?.getInt(BluetoothDevice.EXTRA_BOND_STATE)
        connectionManager.logger.v(
            LOG_TAG,
            "bluetoothListReceiver onReceive called EXTRA_BOND_STATE is $state",
        )

        val receivedDevice = IntentCompat.getParcelableExtra(
            intent,
            BluetoothDevice.EXTRA_DEVICE,
            BluetoothDevice::class.java,
        )
        if (receivedDevice != null && state != null) {
            val reader = connectionManager.cardReader
            // Broadcasts for other devices, or ones arriving after the wait has ended, are dropped
            // here, so a stale broadcast cannot cancel or complete a newer attempt.
            if (connectionManager.bondingState.value == BluetoothPairingState.WAITING
                && reader != null
                && reader.connection.deviceId.deviceConnectionType == DeviceConnectionType.Bluetooth
                && reader.connection.deviceId.id == receivedDevice.address
            ) {
                // BOND_BONDING and any other value fall through without action, so the wait keeps
                // running.
                when (state) {
                    BluetoothDevice.BOND_NONE -> {
                        connectionManager.logger.v(LOG_TAG, "bluetoothListReceiver onReceive Pairing failed")
                        // This and the disconnect below are separate coroutines, so their relative
                        // order is not fixed; disconnect also unregisters this receiver itself.
                        connectionManager.applicationScope.launch {
                            connectionManager.broadcastManager.unregister(this@BluetoothListReceiver)
                        }
                        connectionManager.logger.v(LOG_TAG, "bluetoothListReceiver closing 1")
                        connectionManager.applicationScope.launch {
                            connectionManager.disconnect()
                        }
                    }

                    BluetoothDevice.BOND_BONDED -> {
                        connectionManager.logger.v(LOG_TAG, "bluetoothListReceiver onReceive Pairing success")

                        connectionManager.applicationScope.launch {
                            // Emitting before unregistering, in one coroutine, means the pairing
                            // wait is released even if unregistering fails.
                            connectionManager.bondingState.emit(BluetoothPairingState.NONE)
                            connectionManager.broadcastManager.unregister(this@BluetoothListReceiver)
                        }
                    }
                }
            }
        }
    }
}
