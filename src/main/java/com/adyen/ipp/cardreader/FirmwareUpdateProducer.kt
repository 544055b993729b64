/*
 * Sends the closing firmware update states into a producer channel, choosing a path by connection
 * type and update kind. Non-Bluetooth connections, and Bluetooth connections without a Bluetooth
 * update, log an update-finished analytics event and send one Finished state with a successful
 * reconnect. A Bluetooth update runs the manager's Bluetooth update use case on the Bluetooth
 * firmware files and maps each state it emits to an updating state. Along the way it logs failures
 * and completion through the manager, and a FirmwareUpdateFlowCollector bound to the same producer
 * consumes the mapped flow.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.api.device.DeviceConnectionType
import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdateReconnectResult
import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdatingState
import com.adyen.ipp.cardreader.device.mirivo.firmware.BluetoothFirmwareUpdateState
import com.adyen.ipp.cardreader.device.firmware.FirmwareManagerImpl
import com.adyen.ipp.cardreader.device.firmware.GenericFirmwareType
import com.adyen.ipp.cardreader.device.firmware.ReconnectResultWrapper
import com.adyen.ipp.cardreader.logging.FirmwareLog
import com.adyen.ipp.cardreader.logging.FirmwareUpdateAnalyticsPayload
import com.adyen.ipp.cardreader.logging.ParameterizedFirmwareLog
import java.io.File
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.map

class FirmwareUpdateProducer(
    private val connectionType: DeviceConnectionType,
    private val manager: FirmwareManagerImpl,
    private val isBluetoothUpdate: Boolean,
    private val firmwareFiles: Map<GenericFirmwareType, File?>
) {

    /**
     * Both factories build the same UpdateFinished log. Each of the two single-state paths passes
     * one of them to logAnalytics.
     */
    companion object {
        fun createUpdateFinishedLog(payload: FirmwareUpdateAnalyticsPayload): ParameterizedFirmwareLog {
            return ParameterizedFirmwareLog.UpdateFinished(payload)
        }

        fun createFinishedLogPayload(payload: FirmwareUpdateAnalyticsPayload): ParameterizedFirmwareLog {
            return ParameterizedFirmwareLog.UpdateFinished(payload)
        }
    }

    suspend operator fun invoke(producerScope: ProducerScope<FirmwareUpdatingState>) {
        if (connectionType != DeviceConnectionType.Bluetooth) {
            manager.logAnalytics(::createUpdateFinishedLog)
            producerScope.send(
                FirmwareUpdatingState.Finished(
                    reconnectResult = FirmwareUpdateReconnectResult.Success
                )
            )
        } else {
            if (isBluetoothUpdate) {
                manager.logger.log(FirmwareLog.BluetoothUpdateStarted)
                // Null files are dropped, so a missing secondary file leaves one item and fails
                // the use case's size check.
                val bluetoothFiles = firmwareFiles.filter {
                    // The files reach the use case in the map's own iteration order, not in the
                    // key order written here.
                    it.key == GenericFirmwareType.BLUETOOTH ||
                            it.key == GenericFirmwareType.BLUETOOTH_SECONDARY
                }.mapNotNull { it.value }
                // Progress arrives as a percentage and is divided by 100.0, so 45 becomes 0.45 in
                // UpdatingDevice.
                manager.bluetoothUpdateUseCase.update(bluetoothFiles)
                    .map { state ->
                        when (state) {
                            is BluetoothFirmwareUpdateState.Updating ->
                                FirmwareUpdatingState.UpdatingDevice(state.progress / 100.0)
                            BluetoothFirmwareUpdateState.BluetoothConnectionRequired -> {
                                manager.logger.log(FirmwareLog.UpdateRequiresBluetooth)
                                // The failure flag is true here and for Goodix and overlap
                                // failures, and false only for a generic failure.
                                FirmwareUpdatingState.UpdateFailed(true)
                            }
                            is BluetoothFirmwareUpdateState.GoodixFailure, BluetoothFirmwareUpdateState.OverlapFailure -> {
                                manager.logAnalytics(GoodixFailureFactory)
                                FirmwareUpdatingState.UpdateFailed(true)
                            }
                            is BluetoothFirmwareUpdateState.GenericFailure -> {
                                manager.logAnalytics(GenericFailureFactory)
                                FirmwareUpdatingState.UpdateFailed(false)
                            }
                            // The reader restarts after the Bluetooth update and is reconnected.
                            BluetoothFirmwareUpdateState.Completed -> {
                                // This suspends inside map, so no further state is emitted until
                                // reconnection returns. Its result becomes the Finished payload.
                                val reconnect = manager.reconnectToLastDevice()
                                if (reconnect is ReconnectResultWrapper.Success) {
                                    // On success, the reconnect's battery percentage is stored
                                    // through withAttemptNumber before the finished event is
                                    // logged. A null payload stays null.
                                    manager.analyticsPayload =
                                        manager.analyticsPayload?.withAttemptNumber(reconnect.batteryPercentage)
                                }
                                manager.logAnalytics(UpdateFinishedFactory)
                                FirmwareUpdatingState.Finished(reconnect.result)
                            }
                        }
                    }
                    .collect(FirmwareUpdateFlowCollector(producerScope))
            } else {
                manager.logAnalytics(::createFinishedLogPayload)
                producerScope.send(
                    FirmwareUpdatingState.Finished(
                        reconnectResult = FirmwareUpdateReconnectResult.Success
                    )
                )
            }
        }
    }
}
