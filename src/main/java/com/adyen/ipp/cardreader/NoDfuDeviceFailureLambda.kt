/*
 * Emits a single GoodixFailure state with a fixed no-DFU-device message into the given Bluetooth
 * firmware update collector.
 */
package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.mirivo.firmware.BluetoothFirmwareUpdateState
import kotlinx.coroutines.flow.FlowCollector

class NoDfuDeviceFailureLambda {
	public suspend operator fun invoke(collector: FlowCollector<BluetoothFirmwareUpdateState>): Unit {
		collector.emit(BluetoothFirmwareUpdateState.GoodixFailure("No DFU device found"))
	}
}
