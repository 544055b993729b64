/*
 * Converts each state reported by a Mirivo card reader into the connection manager's own state and
 * publishes it. The collector is handed to a flow of reader states. For each value, emit logs it
 * through the manager's logger, maps Connecting, Disconnected or Connected, and emits the result
 * into the manager's mutable connection state. This way the manager's state follows the reader in
 * the order values arrive. For Connected, the reader's interface picks the connection kind, and
 * the reader info is copied field by field into card reader, firmware and battery data.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader.device

import com.adyen.ipp.cardreader.api.device.CardReaderConnection
import com.adyen.ipp.cardreader.api.device.dock.DockPinPadId
import com.adyen.ipp.cardreader.device.mirivo.MirivoBluetoothInterface
import com.adyen.ipp.cardreader.device.mirivo.MirivoCardReader
import com.adyen.ipp.cardreader.device.mirivo.MirivoDockInterface
import com.adyen.ipp.cardreader.device.mirivo.MirivoUsbInterface
import com.adyen.ipp.core.logging.api.d
import kotlinx.coroutines.flow.FlowCollector

/**
 * Turns each Mirivo reader state into a DeviceConnectionManagerState and pushes it into the
 * manager's mutable connection state.
 */
class MirivoStateCollector<T>(
    private val connectionManager: DeviceConnectionManagerImpl
) : FlowCollector<MirivoCardReader.MirivoCardReaderState>{
    override suspend fun emit(value: MirivoCardReader.MirivoCardReaderState) {
        // Every raw reader state is logged before mapping, including states that are later
        // published unchanged in kind.
        connectionManager.logger.d(
            "DeviceConnectionManagerImpl",
            "collectDeviceInfo getConnectionState ${value}",
        )
        // Connecting is matched by equality, while Disconnected and Connected are matched by type.
        // Any Disconnected instance therefore becomes the single Disconnected manager state.
        val state = when (value) {
            MirivoCardReader.MirivoCardReaderState.Connecting -> DeviceConnectionManagerState.Connecting
            is MirivoCardReader.MirivoCardReaderState.Disconnected -> DeviceConnectionManagerState.Disconnected
            is MirivoCardReader.MirivoCardReaderState.Connected -> value.info.let { deviceInfo ->
                val connectionInterface = deviceInfo.deviceInterface
                // This when has no else branch, so as an expression it compiles only while these
                // three interface types cover every possible deviceInterface.
                val connection = when (connectionInterface) {
                    is MirivoBluetoothInterface -> CardReaderConnection.BluetoothConnection(connectionInterface.bluetoothDevice)
                    is MirivoUsbInterface -> CardReaderConnection.UsbConnection(connectionInterface.usbDevice)
                    is MirivoDockInterface -> CardReaderConnection.DockConnection(
                        dockPinPadSource = DockPinPadId(connectionInterface.dockPinPadSource.dockId)
                    )
                }

                // The reader's model holds its communication type, SCRP or SCR.
                DeviceConnectionManagerState.Connected(
                    cardReaderInfo = deviceInfo.let { info ->
                        CardReaderInfoData(
                            id = info.deviceId.id,
                            type = info.type,
                            connection = connection,
                            displayName = info.displayName,
                            model = info.model,
                            serialNumber = info.serialNumber,
                            firmwareInfo = CardReaderFirmwareInfoData(
                                applicationVersion = info.applicationVersion,
                                bluetoothVersion = info.bluetoothVersion,
                                firmwareName = info.firmwareName,
                                firmwareVersion = info.firmwareVersion,
                            ),
                            batteryInfo = CardReaderBatteryInfoData(
                                isCharging = info.isCharging,
                                percentage = info.percentage,
                            ),
                            isDevelopmentUnit = info.isDevelopmentUnit,
                            keyInfo = info.keyInfo,
                            deviceConnectionType = connection.toDeviceConnectionType(),
                        )
                    },
                )
            }
        }

        // Publishing happens only after the full mapping. Because a flow collector is called
        // sequentially, the next reader state is not handled until this emit returns.
        connectionManager.mutableConnectionState.emit(state)
    }
}
