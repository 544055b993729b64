/*
 * Finds dock firmware updates in a repository and downloads firmware files, sending download
 * progress into a producer scope. fetchAvailableUpdate first checks that the dock is connected. It
 * then looks up firmware by dock type and version through fetchConfiguration and reports only DOCK
 * or DOCK_PRINTER firmware as an update. observeAvailableUpdates runs DockFirmwareUpdateProducer
 * inside a channelFlow and passes it this manager. findAndDownloadFirmware looks up firmware by id
 * and downloads it, and its progress is emitted on the calling producer scope.
 */
package com.adyen.ipp.cardreader.device.firmware

import java.io.File
import com.adyen.ipp.cardreader.DockFirmwareUpdateProducer
import com.adyen.ipp.cardreader.FirmwareDownloadProgressProducer
import com.adyen.ipp.cardreader.api.device.dock.DockState
import com.adyen.ipp.cardreader.api.device.dock.firmware.AvailableDockFirmwareUpdate
import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdateException
import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdatingState
import com.adyen.ipp.cardreader.device.mirivo.firmware.FirmwareRepository
import com.adyen.ipp.cardreader.device.mirivo.firmware.domain.DockFirmwareUpdateUseCase
import com.adyen.ipp.cardreader.device.mirivo.firmware.domain.FirmwareDownloadUseCase
import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider
import com.adyen.ipp.core.file.FileHelper
import com.adyen.ipp.core.logging.api.Logger
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.get
import com.github.michaelbull.result.map
import com.github.michaelbull.result.mapError
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow

/**
 * Handles firmware updates for the card reader dock.
 *
 * @param firmwareRepository Firmware repository.
 * @param firmwareDownloadUseCase Use case for downloading firmware files.
 * @param dockFirmwareUpdateUseCase Use case for updating dock firmware.
 * @param coroutineDispatcherProvider Coroutine dispatcher provider.
 * @param logger Logger.
 * @param fileHelper File helper.
 */
@Suppress("TooGenericExceptionCaught")
class DockFirmwareManagerImpl(
    private val firmwareRepository: FirmwareRepository,
    private val firmwareDownloadUseCase: FirmwareDownloadUseCase,
    internal val dockFirmwareUpdateUseCase: DockFirmwareUpdateUseCase,
    internal val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    internal val logger: Logger,
    internal val fileHelper: FileHelper
) : DockFirmwareManager {

    override suspend fun fetchAvailableUpdate(
        dockState: DockState
    ): Result<AvailableDockFirmwareUpdate?, FirmwareUpdateException> {
        // Any other dock state fails early without touching the repository.
        if (dockState !is DockState.Connected) {
            return Err(FirmwareUpdateException.DeviceIsNotConnectedException())
        }

        return fetchConfiguration(dockState)
            .map { firmware ->
                if (firmware?.firmwareType == FirmwareType.DOCK
                    || firmware?.firmwareType == FirmwareType.DOCK_PRINTER
                ) {
                    AvailableDockFirmwareUpdateImpl(requiredDate = firmware.requiredDate)
                } else {
                    null
                }
            }
    }

    override fun observeAvailableUpdates(
        dockState: DockState
    ): Flow<FirmwareUpdatingState?> {
        // channelFlow is cold: the producer runs once for each collector and is cancelled together
        // with that collection.
        return channelFlow {
            DockFirmwareUpdateProducer(
                dockState,
                this@DockFirmwareManagerImpl,
            )(this)
        }
    }

    /**
     * Every repository error becomes ConfigurationNotAvailableException, and the original error is
     * discarded.
     */
    internal suspend fun fetchConfiguration(
        dockState: DockState.Connected,
    ): Result<Firmware?, FirmwareUpdateException> {
        return firmwareRepository
            .getFirmwareForDock(dockState.type, dockState.firmwareVersion)
            .mapError { error ->
                FirmwareUpdateException.ConfigurationNotAvailableException()
            }
    }

    /**
     * Returns null when no firmware has this id. The file is null when the download returns Err,
     * since get() turns Err into null.
     */
    internal suspend fun ProducerScope<FirmwareUpdatingState>.findAndDownloadFirmware(
        firmwareId: Int,
    ): Pair<FirmwareType, File?>? {
        // An unknown id returns null before any download starts.
        val firmware = firmwareRepository
            .getFirmwareById(firmwareId)
            ?: return null


        val firmwareType = firmware.firmwareType

        // Progress callbacks go to a FirmwareDownloadProgressProducer built on this receiver
        // scope.
        val firmwareFileUri = firmwareDownloadUseCase
            .downloadFirmware(
                firmware = firmware,
                firmwareDownloadProgressListener = FirmwareDownloadProgressProducer(
                    producerScope = this@findAndDownloadFirmware
                )::invoke
            ).get()

        // The type is returned even when the file is null, so callers can tell an unknown id (null
        // pair) from a failed download (null file).
        return firmwareType to firmwareFileUri
    }
}
