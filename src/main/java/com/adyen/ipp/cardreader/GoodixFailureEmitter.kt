/*
 * Error handler for a Bluetooth firmware update flow. It ignores the cause and emits a
 * GoodixFailure with a fixed message, so every error reaches downstream as the same state.
 */
package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.mirivo.firmware.BluetoothFirmwareUpdateState
import kotlinx.coroutines.flow.FlowCollector

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "UNUSED_ANONYMOUS_PARAMETER"])
class GoodixFailureEmitter : suspend (FlowCollector<BluetoothFirmwareUpdateState?>,
    Throwable) -> Unit {
  public override suspend operator fun invoke(collector: FlowCollector<BluetoothFirmwareUpdateState?>,
      cause: Throwable): Unit {
    collector.emit(BluetoothFirmwareUpdateState.GoodixFailure("Error performing update"))
  }
}
