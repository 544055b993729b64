package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.DeviceConnectionManagerImpl
import com.adyen.ipp.cardreader.device.`DeviceConnectionManagerImpl$bluetoothListReceiver$1`
import kotlinx.coroutines.CoroutineScope

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "UNUSED_ANONYMOUS_PARAMETER"])
class UnregisterBluetoothReceiver(
  private val `$connectionManager`: DeviceConnectionManagerImpl,
  private val `$receiver`: `DeviceConnectionManagerImpl$bluetoothListReceiver$1`,
) : suspend (CoroutineScope) -> Unit {
  public override suspend operator fun invoke(scope: CoroutineScope): Unit {
    // Pairing is reported as failed before unregistering, so bondingState observers see the
    // failure even though this receiver stops listening.
    `$connectionManager`.bondingState.emit(BluetoothPairingState.FAILED)
    `$connectionManager`.broadcastManager.unregister(`$receiver`)
  }
}
