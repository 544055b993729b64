/*
 * When run in a coroutine scope, writes a verbose log entry under the DeviceConnectionManagerImpl
 * tag saying the Bluetooth list receiver is closing, then asks the connection manager to
 * disconnect.
 */
package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.DeviceConnectionManagerImpl
import com.adyen.ipp.core.logging.api.v
import kotlinx.coroutines.CoroutineScope

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "UNUSED_ANONYMOUS_PARAMETER"])
class DisconnectOnBluetoothClose(
  private val `$connectionManager`: DeviceConnectionManagerImpl,
) : suspend (CoroutineScope) -> Unit {
  public override suspend operator fun invoke(scope: CoroutineScope): Unit {
    `$connectionManager`.logger.v("DeviceConnectionManagerImpl", "bluetoothListReceiver closing 2")
    `$connectionManager`.disconnect()
  }
}
