/*
 * Runs a firmware update as its own flow and relays the states it produces into an outer producer
 * scope. ProducerFlowCollector2 does the relaying.
 */
package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdatingState
import com.adyen.ipp.cardreader.device.firmware.DockFirmwareManagerImpl
import com.adyen.ipp.cardreader.device.firmware.Firmware

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.channelFlow

internal class FirmwareUpdateCollector(
    private val manager: DockFirmwareManagerImpl,
    private val firmware: Firmware?,
    private val scope: ProducerScope<FirmwareUpdatingState>,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(coroutineScope: CoroutineScope) {
        // channelFlow is cold, so the producer starts only when collect runs, and collect suspends
        // until that producer finishes.
        val flow = channelFlow<FirmwareUpdatingState> { FirmwareUpdateProducerLambda2(firmware, manager).invoke(this) }

        // Forward emissions from the flow to the producer scope
        flow.collect(ProducerFlowCollector2(scope))
    }
}
