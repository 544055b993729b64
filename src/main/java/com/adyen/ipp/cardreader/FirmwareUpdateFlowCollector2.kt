/*
 * Turns a stream of firmware update progress values into states sent on a producer channel: every
 * value becomes an UpdatingDevice state, and a value of exactly 1.0 also logs success and then
 * sends Applying.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdatingState
import com.adyen.ipp.cardreader.device.firmware.FirmwareManagerImpl
import com.adyen.ipp.core.logging.api.v
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector

class FirmwareUpdateFlowCollector2<T>(
    private val sendChannel: ProducerScope<FirmwareUpdatingState>,
    private val manager: FirmwareManagerImpl
) : FlowCollector<Double> {

    override suspend fun emit(value: Double) {
        sendChannel.send(FirmwareUpdatingState.UpdatingDevice(value))
        // The check is exact equality, so a last value of 0.9999 sends only UpdatingDevice and
        // never Applying.
        if (value == 1.0) {
            manager.logger.v(TAG, "updateDevice success!")
            sendChannel.send(FirmwareUpdatingState.Applying)
        }
    }

    private companion object {
        const val TAG: String = "FirmwareManagerImpl"
    }
}
