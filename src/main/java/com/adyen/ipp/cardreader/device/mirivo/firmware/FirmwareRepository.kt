package com.adyen.ipp.cardreader.device.mirivo.firmware

import com.adyen.ipp.api.device.DeviceConnectionType
import com.adyen.ipp.api.internal.configuration.ConfigurationError
import com.adyen.ipp.cardreader.api.device.dock.DockType
import kotlinx.coroutines.flow.Flow

interface FirmwareRepository {

    suspend fun observeFirmwareState(deviceId: String, onError: suspend (String, ConfigurationError) -> Unit): Flow<FirmwareState>

    suspend fun getFirmwareById(id: Int): Any?

    suspend fun getFirmwareForDock(dock: DockType, deviceId: String): Any?

    suspend fun isFirmwareUpdateRequired(versions: DeviceFirmwareVersions, connectionType: DeviceConnectionType): Boolean

    /**
     * FirmwareState.Error only holds SnapshotError, so SnapshotNotReady never appears in the state
     * flow.
     */
    sealed class FirmwareError : Exception() {
        class SnapshotNotReady : FirmwareError()
        class SnapshotError(error: ConfigurationError) : FirmwareError()
    }

    sealed interface FirmwareState {
        /**
         * Firmware entries are typed as Any, so callers must know their concrete type.
         */
        data class Available(val firmware: List<Any>) : FirmwareState
        data class Error(val error: FirmwareError.SnapshotError) : FirmwareState
    }
}
