/*
 * Run in a coroutine scope, emits FAILED into the connection manager's bonding state and then
 * unregisters the given receiver from the broadcast manager.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.DeviceConnectionManagerImpl
import com.adyen.ipp.cardreader.device.BluetoothListReceiver
import kotlinx.coroutines.CoroutineScope

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "UNUSED_ANONYMOUS_PARAMETER"])
class UnregisterBluetoothReceiver(
  private val `$connectionManager`: DeviceConnectionManagerImpl,
  private val `$receiver`: BluetoothListReceiver,
) : suspend (CoroutineScope) -> Unit {
  public override suspend operator fun invoke(scope: CoroutineScope): Unit {
    // FAILED is emitted before unregistering, so bonding state observers get it while the receiver
    // is still registered.
    `$connectionManager`.bondingState.emit(BluetoothPairingState.FAILED)
    `$connectionManager`.broadcastManager.unregister(`$receiver`)
  }
}
