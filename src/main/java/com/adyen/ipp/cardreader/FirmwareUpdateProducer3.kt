/*
 * Streams a dock firmware update into a producer. It first sends zero progress, then collects the
 * update flow's numeric progress through a DockFirmwareProgressCollector, which holds this
 * producer scope and the manager.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdatingState
import com.adyen.ipp.cardreader.device.firmware.DockFirmwareManagerImpl
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow

class FirmwareUpdateProducer3(
    private val manager: DockFirmwareManagerImpl,
    private val firmware: ByteArray
) {
    suspend fun ProducerScope<FirmwareUpdatingState>.run() {
        send(FirmwareUpdatingState.UpdatingDevice(0.0))
        val collector = DockFirmwareProgressCollector(this, manager)
        (manager.dockFirmwareUpdateUseCase.updateFirmware(firmware) as Flow<Number>).collect(collector)
    }
}
