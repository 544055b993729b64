/*
 * Turns the fetched configuration's Mirivo payment interface into Firmware entries and answers
 * update queries from that list. getFirmwareState builds the list. checkFirmwareUpdate,
 * getFirmwareForDock and getFirmwareById each call it and then filter or pick from the result, so
 * every query calls configurationHandler.fetch() again. Versions are compared through
 * SemanticVersion, and a parse failure is handled differently for Bluetooth and non-Bluetooth
 * types. observeFirmwareState works on its own: it downloads through CheckoutPosApi and maps API
 * errors into FirmwareDownloadError.
 */
package com.adyen.ipp.cardreader.device.mirivo.firmware

import com.adyen.ipp.api.device.DeviceConnectionType
import com.adyen.ipp.api.internal.configuration.ConfigurationHandler
import com.adyen.ipp.api.internal.configuration.MirivoPaymentInterfaceModel
import com.adyen.ipp.api.internal.configuration.RemoteFirmwareType
import com.adyen.ipp.api.internal.payment.data.api.CheckoutPosApi
import com.adyen.ipp.cardreader.api.device.dock.DockType
import com.adyen.ipp.cardreader.device.firmware.Firmware
import com.adyen.ipp.cardreader.device.firmware.FirmwareType
import com.adyen.ipp.cardreader.device.firmware.GenericFirmwareType
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.e
import com.adyen.ipp.networking.api.model.ApiError
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.fold
import com.github.michaelbull.result.map
import com.github.michaelbull.result.mapError
import io.ktor.client.statement.HttpResponse

/**
 * Serves Mirivo firmware from the fetched configuration. Each call refetches it, so nothing is
 * cached between calls.
 */
class FirmwareRepositoryImpl(
    private val configurationHandler: ConfigurationHandler,
    private val checkoutPosApi: CheckoutPosApi,
    private val logger: Logger,
) : FirmwareRepository {

    /**
     * If there is no Mirivo payment interface or its versions are null, the result is an empty
     * Available list. A failed fetch gives an Error with SnapshotError.
     */
    internal suspend fun getFirmwareState(): FirmwareRepository.FirmwareState =
        configurationHandler.fetch()
            .map {
                // Only the first payment interface that is a MirivoPaymentInterfaceModel is used,
                // and any later ones are ignored.
                it.paymentInterfaces
                    .firstNotNullOfOrNull { it as? MirivoPaymentInterfaceModel }
                    ?.versions?.mapNotNull {
                        // A category with no mapping here becomes null, and mapNotNull drops that
                        // entry.
                        val firmwareType = when (it.category) {
                            RemoteFirmwareType.SCR_FIRMWARE -> FirmwareType.SCR_FIRMWARE
                            RemoteFirmwareType.SCRP_FIRMWARE -> FirmwareType.SCRP_FIRMWARE
                            RemoteFirmwareType.SCR_APPLICATION -> FirmwareType.SCR_APPLICATION
                            RemoteFirmwareType.SCRP_APPLICATION -> FirmwareType.SCRP_APPLICATION
                            RemoteFirmwareType.DOCK_PRINTER -> FirmwareType.DOCK_PRINTER
                            RemoteFirmwareType.SCR_BLUETOOTH -> FirmwareType.SCR_BLUETOOTH
                            RemoteFirmwareType.SCR_BLUETOOTH_SECONDARY -> FirmwareType.SCR_BLUETOOTH_SECONDARY
                            RemoteFirmwareType.SCRP_BLUETOOTH -> FirmwareType.SCRP_BLUETOOTH
                            RemoteFirmwareType.SCRP_BLUETOOTH_SECONDARY -> FirmwareType.SCRP_BLUETOOTH_SECONDARY
                            RemoteFirmwareType.DOCK -> FirmwareType.DOCK
                            else -> null
                        } ?: return@mapNotNull null
                        // An entry also needs a version, a download and a checksum, and a missing
                        // one drops it without logging. forcedFrom may stay null.
                        val version = it.version ?: return@mapNotNull null
                        val download = it.download ?: return@mapNotNull null
                        val checksum = it.checksum ?: return@mapNotNull null

                        // The id comes from the firmware type, so two entries of the same category
                        // give two Firmware objects with the same id. getFirmwareById and
                        // getFirmwareForDock then return the first of them.
                        Firmware(
                            id = firmwareType.id, version, download, firmwareType,
                            checksum = checksum, requiredDate = it.forcedFrom, genericFirmwareType = when (firmwareType) {
                                // Grouping ignores the SCR/SCRP distinction, and DOCK and
                                // DOCK_PRINTER fall through to UNKNOWN.
                                FirmwareType.SCRP_APPLICATION,
                                FirmwareType.SCR_APPLICATION,
                                -> GenericFirmwareType.APPLICATION

                                FirmwareType.SCRP_FIRMWARE,
                                FirmwareType.SCR_FIRMWARE,
                                -> GenericFirmwareType.FIRMWARE

                                FirmwareType.SCRP_BLUETOOTH_SECONDARY,
                                FirmwareType.SCR_BLUETOOTH_SECONDARY,
                                -> GenericFirmwareType.BLUETOOTH_SECONDARY
                                FirmwareType.SCRP_BLUETOOTH,
                                FirmwareType.SCR_BLUETOOTH,
                                -> GenericFirmwareType.BLUETOOTH

                                else -> GenericFirmwareType.UNKNOWN
                            }
                        )
                    }
            }
            .fold(
                success = { FirmwareRepository.FirmwareState.Available(it.orEmpty()) },
                failure = { FirmwareRepository.FirmwareState.Error(FirmwareRepository.FirmwareError.SnapshotError(it)) }
            )

    /**
     * A parse failure is logged and counted as newer, so a version such as "1.a" is still offered
     * as an update. Example: "2.10" vs "2.9" compares 10 > 9 and gives true.
     */
    private fun isNewerVersion(version: String, otherVersion: String) = try {
        SemanticVersion(version) > SemanticVersion(otherVersion)
    } catch (e: NumberFormatException) {
        logger.e(tag = "FirmwareRepositoryImpl", message = "Could not convert $version or $otherVersion to SemanticVersion")
        true
    }

    /**
     * Falls back to lexicographic String comparison without logging. Example: "B12" vs "B9" gives
     * false, because '1' sorts before '9'.
     */
    private fun isNewerBluetoothVersion(version: String, otherVersion: String) = try {
        SemanticVersion(version) > SemanticVersion(otherVersion)
    } catch (e: NumberFormatException) {
        otherVersion < version
    }

    override suspend fun checkFirmwareUpdate(
        deviceFirmwareVersions: DeviceFirmwareVersions,
        connectionType: DeviceConnectionType
    ): Result<List<Firmware>, FirmwareRepository.FirmwareError> {
        // A local extension, so it can read deviceFirmwareVersions and connectionType from the
        // enclosing call.
        fun Firmware.isUpdateForDevice(): Boolean {
            // installed version on the device for this kind of firmware
            val deviceVersion = when (firmwareType) {
                FirmwareType.SCR_FIRMWARE,
                FirmwareType.SCRP_FIRMWARE,
                -> deviceFirmwareVersions.firmwareVersion

                FirmwareType.SCR_APPLICATION,
                FirmwareType.SCRP_APPLICATION,
                -> deviceFirmwareVersions.applicationVersion

                FirmwareType.SCR_BLUETOOTH,
                FirmwareType.SCR_BLUETOOTH_SECONDARY,
                FirmwareType.SCRP_BLUETOOTH,
                FirmwareType.SCRP_BLUETOOTH_SECONDARY,
                -> deviceFirmwareVersions.bluetoothVersion

                else -> ""
            }
            // Dock types, and any type whose installed version is empty, are never offered as
            // device updates.
            if (deviceVersion.isEmpty()) {
                return false
            }

            // Devices on application version 3.1.x.x / 3.01.x.x only take the SCRP firmware types
            val applicationVersion = deviceFirmwareVersions.applicationVersion
            if (applicationVersion.matches(Regex("^3\\.0?1\\.\\d+\\.\\d+$"))) {
                return when (firmwareType) {
                    FirmwareType.SCRP_FIRMWARE,
                    FirmwareType.SCRP_APPLICATION,
                    -> isNewerVersion(version, deviceVersion)

                    // Bluetooth versions are compared as SemanticVersion, or as plain strings when not numeric.
                    // They are offered only over a Bluetooth connection.
                    FirmwareType.SCRP_BLUETOOTH,
                    FirmwareType.SCRP_BLUETOOTH_SECONDARY,
                    -> isNewerBluetoothVersion(version, deviceVersion) && connectionType == DeviceConnectionType.Bluetooth

                    else -> false
                }
            } else {
                // Every other device gets only SCR types, so SCRP entries return false here.
                return when (firmwareType) {
                    FirmwareType.SCR_FIRMWARE,
                    FirmwareType.SCR_APPLICATION,
                    -> isNewerVersion(version, deviceVersion)

                    FirmwareType.SCR_BLUETOOTH,
                    FirmwareType.SCR_BLUETOOTH_SECONDARY,
                    -> isNewerBluetoothVersion(version, deviceVersion) && connectionType == DeviceConnectionType.Bluetooth

                    else -> false
                }
            }
        }

        // Sorting by id before filtering returns the updates in type-id order. A fetch error is
        // passed through unchanged.
        return when (val state = getFirmwareState()) {
            is FirmwareRepository.FirmwareState.Available ->
                Ok(state.firmware.sortedBy { it.id }.filter { it.isUpdateForDevice() })
            is FirmwareRepository.FirmwareState.Error -> Err(state.error)
        }
    }

    override suspend fun getFirmwareForDock(dockType: DockType, version: String): Result<Firmware?, FirmwareRepository.FirmwareError> =
        when (val state = getFirmwareState()) {
            is FirmwareRepository.FirmwareState.Available -> {
                // A DockPrinter dock looks for DOCK_PRINTER and any other dock type looks for
                // DOCK. The result is null when no such entry exists or its version is not newer
                // than the given one.
                val firmware = state.firmware.firstOrNull { it.firmwareType == if (dockType == DockType.DockPrinter) FirmwareType.DOCK_PRINTER else FirmwareType.DOCK }
                Ok(firmware?.takeIf { isNewerVersion(it.version, version) })
            }
            is FirmwareRepository.FirmwareState.Error -> Err(state.error)
        }

    /**
     * A failed fetch and a missing id both give null, so callers cannot tell them apart.
     */
    override suspend fun getFirmwareById(id: Int): Firmware? =
        (getFirmwareState() as? FirmwareRepository.FirmwareState.Available)?.firmware?.firstOrNull { it.id == id }

    /**
     * Does not read the configuration. progressListener is passed straight to
     * CheckoutPosApi.firmware, and the raw HttpResponse is returned for the caller to read.
     */
    override suspend fun observeFirmwareState(
        serialNumber: String,
        progressListener: suspend (Long, Long) -> Unit
    ): Result<HttpResponse, FirmwareDownloadError> = checkoutPosApi
        .firmware(serialNumber, progressListener)
        .mapError {
            // Only secure-channel authentication failures get their own error type, which carries
            // the authentication error. All other ApiErrors are wrapped in FirmwareApiError.
            when (it) {
                is ApiError.SecureChannelAuthenticationError -> FirmwareDownloadError.FirmwareAuthError(it.authenticationError)
                else -> FirmwareDownloadError.FirmwareApiError(it)
            }
        }
}
