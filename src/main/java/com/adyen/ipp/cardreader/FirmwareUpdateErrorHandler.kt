/*
 * Turns any firmware update failure into an analytics log entry and a failed state emitted on the
 * flow collector. The companion function is passed by reference, so logAnalytics can build the
 * sending-data error from a payload it supplies.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdatingState
import com.adyen.ipp.cardreader.device.firmware.FirmwareManagerImpl
import com.adyen.ipp.cardreader.logging.FirmwareUpdateAnalyticsPayload
import com.adyen.ipp.cardreader.logging.ParameterizedFirmwareLog
import kotlinx.coroutines.flow.FlowCollector

class FirmwareUpdateErrorHandler(private val impl: FirmwareManagerImpl) {

    /**
     * The exception is not inspected: every failure logs a sending-data error and emits
     * UpdateFailed without Bluetooth recovery.
     */
    suspend fun FlowCollector<FirmwareUpdatingState>.handle(exception: Throwable) {
        // Logging comes before the emit, so the error is recorded even if emitting to the
        // collector throws.
        impl.logAnalytics(::createSendingDataErrorLog)
        val state = FirmwareUpdatingState.UpdateFailed(needsBluetoothRecovery = false)
        emit(state)
    }

    companion object {
        fun createSendingDataErrorLog(payload: FirmwareUpdateAnalyticsPayload): ParameterizedFirmwareLog {
            return ParameterizedFirmwareLog.SendingDataError(payload)
        }
    }
}
