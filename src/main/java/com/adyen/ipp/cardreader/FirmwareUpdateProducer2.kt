/*
 * Streams firmware update progress into a producer scope. It first sends an updating state at zero
 * progress. Then it forwards each non-null item from the manager's update use case through a
 * collector bound to this scope and manager.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdatingState
import com.adyen.ipp.cardreader.device.firmware.FirmwareManagerImpl
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.filterNotNull

class FirmwareUpdateProducer2(
    private val firmwareManager: FirmwareManagerImpl,
    private val firmwareBytes: ByteArray,
) {

    suspend fun ProducerScope<FirmwareUpdatingState>.collectFirmware() {
        send(FirmwareUpdatingState.UpdatingDevice(0.0))
        val channel = firmwareManager.firmwareUpdateUseCase.updateFirmware(firmwareBytes)
        channel.filterNotNull().collect(FirmwareUpdateFlowCollector2<Unit>(this, firmwareManager))
    }
}
