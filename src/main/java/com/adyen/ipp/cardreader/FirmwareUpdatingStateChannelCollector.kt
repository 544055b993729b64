/*
 * Forwards each emitted firmware state into a producer channel with a suspending send, and closes
 * the channel right after an UpdateFailed state so that the failure is the last item collectors
 * receive.
 */
package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdatingState
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector

class FirmwareUpdatingStateChannelCollector<T>(private val producerScope: ProducerScope<FirmwareUpdatingState>) :
    FlowCollector<FirmwareUpdatingState>{

    internal suspend fun emitState(state: FirmwareUpdatingState){
        producerScope.send(state)
        if (state is FirmwareUpdatingState.UpdateFailed){
            producerScope.close()
        }
    }

    override suspend fun emit(value: FirmwareUpdatingState) {
        emitState(value)
    }
}
