/*
 * Declares the firmware data source: downloading a firmware file with progress callbacks, looking
 * firmware up by id or by dock type and version, and checking a device's versions for available
 * updates. The dock lookup and the update check return a Result that carries a FirmwareError on
 * failure.
 */
package com.adyen.ipp.cardreader.device.mirivo.firmware

import com.adyen.ipp.api.device.DeviceConnectionType
import com.adyen.ipp.api.internal.configuration.ConfigurationError
import com.adyen.ipp.cardreader.api.device.dock.DockType
import com.adyen.ipp.cardreader.device.firmware.Firmware
import com.github.michaelbull.result.Result
import io.ktor.client.statement.HttpResponse

interface FirmwareRepository {

    /**
     * Downloads the firmware file at the given path, reporting bytes read and content length.
     */
    suspend fun observeFirmwareState(
        serialNumber: String,
        progressListener: suspend (Long, Long) -> Unit
    ): Result<HttpResponse, FirmwareDownloadError>

    suspend fun getFirmwareById(id: Int): Firmware?

    suspend fun getFirmwareForDock(dockType: DockType, version: String): Result<Firmware?, FirmwareError>

    suspend fun checkFirmwareUpdate(
        deviceFirmwareVersions: DeviceFirmwareVersions,
        connectionType: DeviceConnectionType
    ): Result<List<Firmware>, FirmwareError>

    sealed class FirmwareError : Exception() {
        class SnapshotNotReady : FirmwareError()
        // The configuration error is only a constructor parameter and is not kept as a property.
        class SnapshotError(error: ConfigurationError) : FirmwareError()
    }

    sealed interface FirmwareState {
        data class Available(val firmware: List<Firmware>) : FirmwareState
        /**
         * Only a snapshot error can be carried here; SnapshotNotReady has no matching state.
         */
        data class Error(val error: FirmwareError.SnapshotError) : FirmwareState
    }
}
