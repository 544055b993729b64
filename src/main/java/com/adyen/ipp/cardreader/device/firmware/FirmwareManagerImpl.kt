/*
 * Checks a card reader's firmware against the repository and runs the update.
 * observeFirmwareUpdates fetches the available firmware, downloads each file, and merges the
 * firmware and application images into one byte array for the device update. It then runs the
 * Bluetooth update and reconnects to the last device. fetchLatestFirmware only sorts what is
 * available into a FirmwareUpdateState, without downloading. Both start from
 * fetchAvailableFirmware, and the mutable analyticsPayload read by logAnalytics is set only once
 * the firmware list is known, so analytics logged before that are dropped.
 */
@file:OptIn(com.github.michaelbull.result.annotation.UnsafeResultValueAccess::class, com.github.michaelbull.result.annotation.UnsafeResultErrorAccess::class)

@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader.device.firmware

import com.adyen.ipp.api.device.DeviceConnectionType
import com.adyen.ipp.cardreader.FirmwareDownloadProducer
import com.adyen.ipp.cardreader.FirmwareUpdateReconnectHolder
import com.adyen.ipp.cardreader.GenericFailureFactory
import com.adyen.ipp.cardreader.GoodixFailureFactory
import com.adyen.ipp.cardreader.UpdateFinishedFactory
import com.adyen.ipp.cardreader.api.device.CardReaderInfo
import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdateException
import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdateState
import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdatingState
import com.adyen.ipp.cardreader.device.mirivo.firmware.BluetoothFirmwareUpdateState
import com.adyen.ipp.cardreader.device.mirivo.firmware.DeviceFirmwareVersions
import com.adyen.ipp.cardreader.device.mirivo.firmware.FirmwareDownloadError
import com.adyen.ipp.cardreader.device.mirivo.firmware.FirmwareRepository
import com.adyen.ipp.cardreader.device.mirivo.firmware.domain.BluetoothUpdateUseCase
import com.adyen.ipp.cardreader.device.mirivo.firmware.domain.ConnectToLastConnectedDeviceUseCase
import com.adyen.ipp.cardreader.device.mirivo.firmware.domain.FileIntegrityException
import com.adyen.ipp.cardreader.device.mirivo.firmware.domain.FirmwareDownloadUseCase
import com.adyen.ipp.cardreader.device.mirivo.firmware.domain.FirmwareUpdateUseCase
import com.adyen.ipp.cardreader.logging.FirmwareLog
import com.adyen.ipp.cardreader.logging.FirmwareUpdateAnalyticsPayload
import com.adyen.ipp.cardreader.logging.ParameterizedFirmwareLog
import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider
import com.adyen.ipp.core.file.FileHelper
import com.adyen.ipp.core.logging.api.LogType
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.d
import com.adyen.ipp.networking.api.repository.TraceParentPspReferenceRepositoryHelper
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.get
import com.github.michaelbull.result.getOrElse
import com.github.michaelbull.result.onErr
import com.github.michaelbull.result.onOk
import java.io.File
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

/**
 * Implements FirmwareManager; the ProducerScope extensions below can only run inside a channel
 * scope, such as the channelFlow that observeFirmwareUpdates opens.
 */
class FirmwareManagerImpl(
    private val firmwareRepository: FirmwareRepository,
    private val firmwareDownloadUseCase: FirmwareDownloadUseCase,
    internal val firmwareUpdateUseCase: FirmwareUpdateUseCase,
    internal val bluetoothUpdateUseCase: BluetoothUpdateUseCase,
    private val connectToLastConnectedDeviceUseCase: ConnectToLastConnectedDeviceUseCase,
    internal val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    internal val logger: Logger,
    private val fileHelper: FileHelper,
    private val traceParentPspReferenceRepositoryHelper: TraceParentPspReferenceRepositoryHelper,
) : FirmwareManager {

    /**
     * Shared between the update flow and logAnalytics: assigned in observeFirmwareUpdates, refined
     * after a successful reconnect, and never set back to null in this class.
     */
    internal var analyticsPayload: FirmwareUpdateAnalyticsPayload? = null

    override fun observeFirmwareUpdates(cardReaderInfo: CardReaderInfo?): Flow<FirmwareUpdatingState> {
        // The reset runs when the flow is created, not when it is collected, so collecting the
        // same flow twice does not reset it again.
        traceParentPspReferenceRepositoryHelper.reset()
        // channelFlow is cold, so each collection repeats the fetch, download and update steps and
        // reassigns analyticsPayload.
        return channelFlow {
            // As in fetchLatestFirmware, a null reader fails before any repository call.
            if (cardReaderInfo == null) {
                send(FirmwareUpdatingState.UpdateFailed(false))
                return@channelFlow
            }
            // A repository failure makes UpdateFailed(false) the flow's only emission, before any
            // download starts.
            val availableFirmware = fetchAvailableFirmware(cardReaderInfo).getOrElse {
                send(FirmwareUpdatingState.UpdateFailed(false))
                return@channelFlow
            }
            // Set before the downloads so that download failures reported through logAnalytics
            // carry this payload instead of being dropped.
            analyticsPayload = FirmwareUpdateAnalyticsPayload.from(cardReaderInfo, availableFirmware)
            // Keys are firmware types; an entry is absent when its id is unknown to the repository
            // or its download failed.
            val downloadResults = collectDownloadResults(
                availableFirmware.map { it.id },
            )
            val deviceFirmware = mergeFiles(
                downloadResults[GenericFirmwareType.FIRMWARE],
                downloadResults[GenericFirmwareType.APPLICATION],
            )
            // With neither file downloaded the merged array is empty and the device step is
            // skipped; null progress values from the use case are not forwarded.
            if (deviceFirmware.isNotEmpty()) {
                firmwareUpdateUseCase.updateFirmware(deviceFirmware).collect { progress ->
                    if (progress != null) send(FirmwareUpdatingState.UpdatingDevice(progress))
                }
            }
            logger.d("FirmwareUpdate", "update app firmware finished, trying bluetooth if needed")
            // Bluetooth progress arrives as a percentage and is scaled to a fraction, so 45
            // becomes 0.45.
            // Without Bluetooth files the Bluetooth step counts as completed at once.
            val bluetoothFiles = listOfNotNull(
                downloadResults[GenericFirmwareType.BLUETOOTH],
                downloadResults[GenericFirmwareType.BLUETOOTH_SECONDARY],
            )
            val bluetoothUpdate = if (bluetoothFiles.isEmpty()) {
                flowOf(BluetoothFirmwareUpdateState.Completed)
            } else {
                bluetoothUpdateUseCase.update(bluetoothFiles)
            }
            // Each Bluetooth state becomes exactly one emitted state: UpdateFailed(true) for
            // BluetoothConnectionRequired, Goodix and Overlap failures, and UpdateFailed(false)
            // for GenericFailure.
            bluetoothUpdate.map { state ->
                when (state) {
                    is BluetoothFirmwareUpdateState.Updating ->
                        FirmwareUpdatingState.UpdatingDevice(state.progress.toDouble() / 100.0)
                    is BluetoothFirmwareUpdateState.BluetoothConnectionRequired -> {
                        logger.log(FirmwareLog.UpdateRequiresBluetooth)
                        FirmwareUpdatingState.UpdateFailed(true)
                    }
                    is BluetoothFirmwareUpdateState.GoodixFailure,
                    is BluetoothFirmwareUpdateState.OverlapFailure -> {
                        logAnalytics(GoodixFailureFactory)
                        FirmwareUpdatingState.UpdateFailed(true)
                    }
                    is BluetoothFirmwareUpdateState.GenericFailure -> {
                        logAnalytics(GenericFailureFactory)
                        FirmwareUpdatingState.UpdateFailed(false)
                    }
                    is BluetoothFirmwareUpdateState.Completed -> {
                        // Runs after Bluetooth completes, or at once when there were no Bluetooth
                        // files; a failed reconnect still emits Finished with the holder's result,
                        // and the payload is only refined on Success.
                        val reconnectHolder = reconnectToLastDevice()
                        if (reconnectHolder is ReconnectResultWrapper.Success) {
                            analyticsPayload =
                                analyticsPayload?.withAttemptNumber(reconnectHolder.batteryPercentage)
                        }
                        logAnalytics(UpdateFinishedFactory)
                        FirmwareUpdatingState.Finished(reconnectHolder.result)
                    }
                }
            }.collect { send(it) }
        }
    }

    @Suppress("ReturnCount")
    override suspend fun fetchLatestFirmware(
        cardReaderInfo: CardReaderInfo?
    ): Result<FirmwareUpdateState, FirmwareUpdateException> {
        // A null reader returns DeviceIsNotConnectedException without querying the repository.
        cardReaderInfo ?: return Err(FirmwareUpdateException.DeviceIsNotConnectedException())
        val availableFirmware = fetchAvailableFirmware(cardReaderInfo).getOrElse {
            return Err(it)
        }
        // From here the list holds at least one firmware, so one of the three update states below
        // is always returned.
        if (availableFirmware.isEmpty()) return Ok(FirmwareUpdateState.NoneAvailable)
        // Only BLUETOOTH counts here, not BLUETOOTH_SECONDARY, and only over a Bluetooth
        // connection; for example, BLUETOOTH plus FIRMWARE on another connection type gives
        // DeviceUpdateAvailable.
        val hasBluetoothFirmware = availableFirmware.any {
            it.genericFirmwareType == GenericFirmwareType.BLUETOOTH
        } && cardReaderInfo.deviceConnectionType == DeviceConnectionType.Bluetooth
        val hasDeviceFirmware = availableFirmware.any {
            it.genericFirmwareType == GenericFirmwareType.FIRMWARE ||
                it.genericFirmwareType == GenericFirmwareType.APPLICATION
        }
        // Picks the entry with the earliest non-null requiredDate; when no entry has one, every
        // state below carries null.
        val newestUpdate = availableFirmware
            .filter { it.requiredDate != null }
            .sortedBy { it.requiredDate }
            .firstOrNull()

        // The else branch also covers lists with neither device firmware nor qualifying Bluetooth
        // firmware, such as only BLUETOOTH_SECONDARY, which still gives DeviceUpdateAvailable.
        val state = when {
            hasBluetoothFirmware && hasDeviceFirmware ->
                FirmwareUpdateState.MultipleUpdatesAvailable(newestUpdate?.requiredDate)
            hasBluetoothFirmware ->
                FirmwareUpdateState.BluetoothUpdateAvailable(newestUpdate?.requiredDate)
            else -> FirmwareUpdateState.DeviceUpdateAvailable(newestUpdate?.requiredDate)
        }
        return Ok(state)
    }

    /**
     * Downloads run one after another in list order; when two firmware share a type, toMap keeps
     * the later file.
     */
    internal suspend fun ProducerScope<FirmwareUpdatingState>.collectDownloadResults(
        list: List<Int>
    ) = list
        .mapNotNull { downloadFirmware(it) }
        .filter { it.second != null }
        .toMap()

    /**
     * return pairs of type to downloaded file
     * */
    internal suspend fun ProducerScope<FirmwareUpdatingState>.downloadFirmware(
        firmwareId: Int
    ): Pair<GenericFirmwareType, File?>? {
        // An id unknown to the repository yields null, which collectDownloadResults drops.
        val firmware = firmwareRepository.getFirmwareById(firmwareId) ?: return null
        val type = firmware.genericFirmwareType
        // The producer is built from this ProducerScope, the channel of the calling channelFlow.
        val firmwareResult = firmwareDownloadUseCase.downloadFirmware(
            firmware,
            FirmwareDownloadProducer(this)
        )
        // Errors other than these three types are not logged; in every case the failure is
        // returned as a null file rather than thrown.
        if (firmwareResult.isErr) {
            // there is error inside, report to analytics
            when (firmwareResult.error) {
                is FileIntegrityException -> logAnalytics(checksumErrorLog)
                is FirmwareDownloadError.FirmwareApiError -> logAnalytics(apiErrorLog)
                is FirmwareDownloadError.FirmwareAuthError -> logAnalytics(authErrorLog)
            }
        }
        // get() yields null on Err, which is how collectDownloadResults filters out failed
        // downloads.
        return Pair(type, firmwareResult.get())
    }

    /**
     * Builds the log entry by applying the receiver lambda to the current payload; does nothing
     * while analyticsPayload is null, for example in fetchLatestFirmware, which never sets it.
     */
    internal fun logAnalytics(lambda: FirmwareUpdateAnalyticsPayload.() -> LogType) {
        analyticsPayload?.let {
            logger.log(lambda(it))
        }
    }

    /**
     * Returns the bytes of [fileFW] followed by the bytes of [fileApp];
     * a missing or unreadable file contributes no bytes.
     * */
    internal fun mergeFiles(fileFW: File?, fileApp: File?): ByteArray {
        logger.d("FirmwareManagerImpl", "merging files: $fileFW, $fileApp")
        // Logging only: with both files null nothing is logged, and with one null the log names
        // the file that was present.
        when {
            fileFW == null || fileApp == null -> {
                if (fileFW != null) logger.log(FirmwareLog.FileMergingOnlyFW)
                if (fileApp != null) logger.log(FirmwareLog.FileMergingOnlyApp)
            }
            else -> logger.log(FirmwareLog.FileMergingBothFWAndApp)
        }
        // For example, a 3-byte firmware file and a 5-byte application file give 8 bytes with the
        // firmware first; with both null the result is empty.
        return (fileFW?.let { fileHelper.readBytesFromFile(it) } ?: ByteArray(0)) +
            (fileApp?.let { fileHelper.readBytesFromFile(it) } ?: ByteArray(0))
    }

    internal suspend fun reconnectToLastDevice(): FirmwareUpdateReconnectHolder {
        // The use case receives a lambda that checks isDevicePoweredOn; an error or null result
        // becomes ReconnectResultWrapper.Failure.
        return connectToLastConnectedDeviceUseCase { info ->
            info.isDevicePoweredOn
        }.getOrNull()?.let {
            ReconnectResultWrapper.Success(
                it.serialNumber,
                it.batteryInfo.percentage,
                FirmwareVersion(
                    applicationVersion = it.firmwareInfo.applicationVersion,
                    firmwareVersion = it.firmwareInfo.firmwareVersion,
                    bluetoothVersion = it.firmwareInfo.bluetoothVersion,
                ),
                connectionType = it.deviceConnectionType
            )
        } ?: ReconnectResultWrapper.Failure
    }

    internal suspend fun fetchAvailableFirmware(
        cardReaderInfo: CardReaderInfo
    ): Result<List<Firmware>, FirmwareUpdateException> {
        // The query is built from the reader's current application, firmware and Bluetooth
        // versions plus its connection type.
        firmwareRepository.checkFirmwareUpdate(
            deviceFirmwareVersions = DeviceFirmwareVersions(
                applicationVersion = cardReaderInfo.firmwareInfo.applicationVersion,
                firmwareVersion = cardReaderInfo.firmwareInfo.firmwareVersion,
                bluetoothVersion = cardReaderInfo.firmwareInfo.bluetoothVersion,
            ),
            connectionType = cardReaderInfo.deviceConnectionType,
        ).onErr {
            // A return inside these inline callbacks leaves fetchAvailableFirmware itself;
            // SnapshotError returns at once, and other errors fall through to the final line with
            // the same exception, so callers cannot tell them apart.
            when (it) {
                is FirmwareRepository.FirmwareError.SnapshotError ->
                    return Err(FirmwareUpdateException.ConfigurationNotAvailableException())
                else -> Unit
            }
        }.onOk {
            return Ok(it)
        }
        // Reached only for errors other than SnapshotError, since Ok returns inside onOk.
        return Err(FirmwareUpdateException.ConfigurationNotAvailableException())
    }

    /**
     * Receiver lambdas that downloadFirmware passes to logAnalytics; each wraps the payload in the
     * matching download-error log.
     */
    companion object {
        private val apiErrorLog: FirmwareUpdateAnalyticsPayload.() -> ParameterizedFirmwareLog = {
            com.adyen.ipp.cardreader.logging.ParameterizedFirmwareLog.FileDownloadApiError(
                this
            )
        }

        private val authErrorLog: FirmwareUpdateAnalyticsPayload.() -> ParameterizedFirmwareLog = {
            ParameterizedFirmwareLog.FileDownloadAuthError(
                this
            )
        }

        private val checksumErrorLog: FirmwareUpdateAnalyticsPayload.() -> ParameterizedFirmwareLog =
            {
                ParameterizedFirmwareLog.FileDownloadChecksumError(
                    this
                )
            }
    }
}
