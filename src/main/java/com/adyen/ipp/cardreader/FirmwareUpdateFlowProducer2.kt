/*
 * Drives one firmware update run into a producer channel. With no reader info it sends NotStarted
 * and stops. Otherwise it fetches the firmware list, logs it, stores the analytics payload on the
 * manager, and runs FirmwareFlowProducer with the list, info and this scope on the IO dispatcher.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.api.device.CardReaderInfo
import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdateException
import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdatingState
import com.adyen.ipp.cardreader.device.firmware.FirmwareManagerImpl
import com.adyen.ipp.cardreader.logging.FirmwareLog
import com.adyen.ipp.cardreader.logging.FirmwareUpdateAnalyticsPayload
import com.github.michaelbull.result.getOr
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.withContext

/**
 * Producer body of the firmware update flow: logs the available firmware,
 * records the analytics payload and runs the updates on the IO dispatcher.
 */
class FirmwareUpdateFlowProducer2(
    private val manager: FirmwareManagerImpl,
    private val info: CardReaderInfo?,
) {
    /**
     * A member extension, so callers need both an instance and a ProducerScope receiver, as inside
     * a channelFlow block.
     */
    suspend fun ProducerScope<FirmwareUpdatingState>.produce() {
        manager.logger.log(FirmwareLog.StartAllFirmwareUpdates)
        if (info == null) {
            send(FirmwareUpdatingState.NotStarted(FirmwareUpdateException.DeviceIsNotConnectedException()))
            return
        }
        // A failed fetch becomes an empty list, so the loop logs nothing, but the payload and
        // update step still run.
        val firmwares = manager.fetchAvailableFirmware(info).getOr(emptyList())
        for (firmware in firmwares) {
            manager.logger.log(FirmwareLog.FirmwaresAvailable(firmware))
        }
        manager.analyticsPayload = FirmwareUpdateAnalyticsPayload.from(info, firmwares)
        manager.logger.log(FirmwareLog.FirmwareVersions(info))
        withContext(manager.coroutineDispatcherProvider.ioDispatcher, FirmwareFlowProducer(manager, firmwares, info, this))
    }
}
