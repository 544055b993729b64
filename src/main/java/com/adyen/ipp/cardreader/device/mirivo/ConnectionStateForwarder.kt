package com.adyen.ipp.cardreader.device.mirivo

import com.adyen.ipp.cardreader.device.mirivo.firmware.DeviceFirmwareVersions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

/**
 * Mirrors the reader connection's state into the reader's mutable state, adding a firmware update
 * check for connected readers.
 */
class ConnectionStateForwarder(private val reader: MirivoCardReaderImpl) {

    /**
     * Suspends until the connection state flow completes or fails.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        reader.connection.connectionState
            .toReaderState()
            .catch { emit(MirivoCardReader.MirivoCardReaderState.Disconnected) }
            .collect(reader.mutableState)
    }

    private fun Flow<ConnectionState>.toReaderState(): Flow<MirivoCardReader.MirivoCardReaderState> {
        return map {
            when (it) {
                ConnectionState.NotConnected -> {
                    MirivoCardReader.MirivoCardReaderState.Disconnected
                }

                is ConnectionState.Connecting -> {
                    MirivoCardReader.MirivoCardReaderState.Connecting
                }

                is ConnectionState.Connected -> {
                    // Connected without commands throws IllegalArgumentException, which the catch
                    // above turns into Disconnected.
                    val commands = requireNotNull(it.commands)
                    val firmwareVersion = DeviceFirmwareVersions(
                        applicationVersion = commands.applicationVersion,
                        firmwareVersion = commands.firmwareVersion,
                        bluetoothVersion = commands.bluetoothVersion
                    )
                    val deviceInfo = commands.deviceInfo
                    // The update check runs before Connected is built, so a reader that needs new
                    // firmware never reports Connected.
                    if (reader.firmwareRepository.isFirmwareUpdateRequired(
                            versions = firmwareVersion,
                            connectionType = deviceInfo.deviceConnectionType
                        )
                    ) {
                        // Carries only the main firmware version, even when the check also weighed
                        // the application and bluetooth versions.
                        MirivoCardReader.MirivoCardReaderState.FirmwareUpdateRequest(
                            version = firmwareVersion.firmwareVersion
                        )
                    } else {
                        MirivoCardReader.MirivoCardReaderState.Connected(
                            application = commands.applicationVersion,
                            firmware = commands.firmwareVersion,
                            bootLoader = commands.bootLoaderVersion,
                            bluetooth = commands.bluetoothVersion,
                            logo = commands.logoStatus,
                            about = commands.deviceInfoInfo,
                            type = commands.dockType,
                            deviceInfo = commands.deviceInfo
                        )
                    }
                }
            }
        }
    }
}
