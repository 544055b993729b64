/*
 * A flow collector that forwards each emitted firmware updating state into a producer scope's
 * channel.
 */
package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdatingState

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector

internal class ProducerFlowCollector2(
    private val scope: ProducerScope<FirmwareUpdatingState>,
) : FlowCollector<FirmwareUpdatingState> {
    override suspend fun emit(value: FirmwareUpdatingState) {
        // send suspends while the channel cannot accept more, so upstream emission waits.
        scope.send(value)
    }
}
