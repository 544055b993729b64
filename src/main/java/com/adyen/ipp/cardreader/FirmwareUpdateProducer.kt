@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.api.device.DeviceConnectionType
import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdateReconnectResult
import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdatingState
import com.adyen.ipp.cardreader.device.mirivo.MirivoBluetoothInterface
import com.adyen.ipp.cardreader.device.mirivo.firmware.BluetoothFirmwareUpdateState
import com.adyen.ipp.cardreader.device.mirivo.firmware.domain.`BluetoothUpdateUseCase$invoke$$inlined$flatMapLatest$1`
import com.adyen.ipp.cardreader.device.firmware.FirmwareManagerImpl
import com.adyen.ipp.cardreader.device.firmware.`FirmwareManagerImpl$onReconnectSuccess$1$invokeSuspend$$inlined$map$1`
import com.adyen.ipp.cardreader.device.firmware.GenericFirmwareType
import com.adyen.ipp.cardreader.logging.FirmwareLog
import com.adyen.ipp.cardreader.logging.FirmwareUpdateAnalyticsPayload
import com.adyen.ipp.cardreader.logging.ParameterizedFirmwareLog
import com.adyen.ipp.core.logging.api.methodCall
import java.io.File
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onEmpty
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.transformLatest

class FirmwareUpdateProducer(
    private val connectionType: DeviceConnectionType,
    private val manager: FirmwareManagerImpl,
    private val isBluetoothUpdate: Boolean,
    private val firmwareFiles: Map<GenericFirmwareType, File?>
) {

    companion object {
        /**
         * The analytics payload is supplied by logAnalytics; this only wraps it.
         */
        fun createUpdateFinishedLog(payload: FirmwareUpdateAnalyticsPayload): ParameterizedFirmwareLog {
            return ParameterizedFirmwareLog.UpdateFinished(payload)
        }

        /**
         * Builds the same UpdateFinished log as createUpdateFinishedLog.
         */
        fun createFinishedLogPayload(payload: FirmwareUpdateAnalyticsPayload): ParameterizedFirmwareLog {
            return ParameterizedFirmwareLog.UpdateFinished(payload)
        }
    }

    @Suppress("UNCHECKED_CAST")
    suspend operator fun invoke(producerScope: ProducerScope<FirmwareUpdatingState>) {
        // Non-Bluetooth connections have no Bluetooth step, so success is reported right away.
        if (connectionType != DeviceConnectionType.Bluetooth) {
            manager.logAnalytics(::createUpdateFinishedLog)
            producerScope.send(
                FirmwareUpdatingState.Finished(
                    reconnectResult = FirmwareUpdateReconnectResult.Success
                )
            )
        } else {
            // Only a Bluetooth firmware update goes through the update use case; any other update
            // over Bluetooth finishes at once.
            if (isBluetoothUpdate) {
                manager.logger.log(
                    firmwareLog = FirmwareLog.BluetoothUpdateStarted.instance
                )
                // Null files are dropped, so a missing secondary file leaves one item and fails
                // the size check below.
                val bluetoothFiles = firmwareFiles.filter {
                    it.key == GenericFirmwareType.BLUETOOTH ||
                            it.key == GenericFirmwareType.BLUETOOTH_SECONDARY
                }.mapNotNull { it.value }
                val useCase = manager.bluetoothUpdateUseCase
                methodCall(useCase.logger, "UpdateBluetoothUseCase", "invoke")
                val reader = useCase.cardReaderProvider.connectedReader()
                val updateFlow: Flow<Any?> = when {
                    // The file count is checked first, so a wrong count fails even when no reader
                    // is connected.
                    bluetoothFiles.size != 2 ->
                        flowOf(BluetoothFirmwareUpdateState.GenericFailure("firmwares must contain exact two items"))
                    reader == null ->
                        flowOf(BluetoothFirmwareUpdateState.GenericFailure("No connected device found"))
                    // Only a reader connected through MirivoBluetoothInterface can be updated
                    // here. Any other interface yields BluetoothConnectionRequired.
                    reader.communicationInterface() is MirivoBluetoothInterface -> {
                        val address = reader.address()
                        // Prepares the reader before its Bluetooth state is observed.
                        useCase.cardReaderProvider.prepareForUpdate()
                        // take(1) lets only the first observed state start the update. onEmpty
                        // covers an observe flow that completes without emitting.
                        useCase.bluetoothStateProvider.observe(address)
                            .take(1)
                            .transformLatest(
                                `BluetoothUpdateUseCase$invoke$$inlined$flatMapLatest$1`(null, useCase, bluetoothFiles)
                                        as suspend FlowCollector<Any?>.(Any?) -> Unit
                            )
                            .onEmpty(
                                BluetoothUpdateOnEmpty(null) as suspend FlowCollector<Any?>.() -> Unit
                            )
                    }
                    else ->
                        flowOf(BluetoothFirmwareUpdateState.BluetoothConnectionRequired)
                }
                // Suspends until the update flow completes, sending each mapped state through
                // producerScope.
                updateFlow
                    .let {
                        val reconnectSuccessName =
                            `FirmwareManagerImpl$onReconnectSuccess$1$invokeSuspend$$inlined$map$1`(it, manager)
                        reconnectSuccessName.collect(
                            FirmwareUpdateFlowCollector(
                                producerScope = producerScope
                            )
                        )
                    }
            } else {
                // Same immediate success as the non-Bluetooth branch, logged with
                // createFinishedLogPayload.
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
