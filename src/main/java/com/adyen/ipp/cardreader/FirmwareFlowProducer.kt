/*
 * Starts FirmwareUpdateProducerLambda with the manager, the firmware ids and the reader's
 * connection type inside a channel flow. It then collects that flow so that each state is
 * forwarded into an outer producer scope. Collection runs in the calling coroutine until the inner
 * flow completes.
 */
package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.api.device.CardReaderInfo
import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdatingState
import com.adyen.ipp.cardreader.device.firmware.Firmware
import com.adyen.ipp.cardreader.device.firmware.FirmwareManagerImpl

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope

class FirmwareFlowProducer(
    private val manager: FirmwareManagerImpl,
    private val firmwares: List<Firmware>,
    private val info: CardReaderInfo,
    private val producer: ProducerScope<FirmwareUpdatingState>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope): Unit {
        // Only ids reach the lambda, and an empty firmware list gives an empty id list.
        val firmwareIds = firmwares.map<Firmware, Int>(Firmware::id)
        val deviceConnectionType = info.deviceConnectionType
        @Suppress("UNCHECKED_CAST")
        val channelFlow = kotlinx.coroutines.flow.channelFlow(
            FirmwareUpdateProducerLambda(
                this@FirmwareFlowProducer.manager,
                firmwareIds,
                deviceConnectionType,
                null
            ) as suspend ProducerScope<FirmwareUpdatingState>.() -> Unit
        )
        // collect suspends until the channel flow completes, and each state is sent through
        // ChannelSendCollector, which waits for the outer channel to accept it.
        channelFlow.collect(ChannelSendCollector(producer))
    }
}
