/*
 * Runs a firmware update as the body of a channelFlow producer and sends FirmwareUpdatingState
 * values into the ProducerScope it is started with. The path is: collect the downloads, stop with
 * DownloadFailed if there are none, merge the firmware and application files, and stream the
 * merged-data update through FirmwareUpdateProducer2. After that it either goes straight to
 * FirmwareUpdateProducer when the merged data is empty, or reconnects, compares versions and runs
 * FirmwareUpdateProducer only if a version rose. The companion functions are passed by reference
 * to logAnalytics as builders that take a FirmwareUpdateAnalyticsPayload.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.api.device.DeviceConnectionType
import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdatingState
import com.adyen.ipp.cardreader.device.mirivo.firmware.SemanticVersion
import com.adyen.ipp.cardreader.device.firmware.FirmwareManagerImpl
import com.adyen.ipp.cardreader.device.firmware.GenericFirmwareType
import com.adyen.ipp.cardreader.device.firmware.ReconnectResultWrapper
import com.adyen.ipp.cardreader.logging.FirmwareLog
import com.adyen.ipp.cardreader.logging.FirmwareUpdateAnalyticsPayload
import com.adyen.ipp.cardreader.logging.ParameterizedFirmwareLog
import com.adyen.ipp.core.logging.api.d
import com.adyen.ipp.core.logging.api.e
import java.io.File
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.channelFlow

class FirmwareUpdateProducerLambda(@JvmField val manager: FirmwareManagerImpl, @JvmField val updateTypes: List<Int>, @JvmField val connectionType: DeviceConnectionType, completion: Continuation<Any?>?
): SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    /**
     * 0 before the update starts, 1 once it has been started; a resume with any other value
     * throws.
     */
    private var label: Int = 0
    /**
     * 1 only when a BLUETOOTH file was downloaded and the device is connected over Bluetooth, else
     * 0. It is passed to the later producers as a Boolean.
     */
    private var bluetoothFlag: Int = 0

    /**
     * Receiver of the producer block, set by create from the value the lambda is started with.
     */
    private var scope: ProducerScope<FirmwareUpdatingState>? = null
    /**
     * Download results of the current run, stored as soon as they are collected.
     */
    private var downloadedFiles: Map<GenericFirmwareType, File?>? = null

    companion object {

        /**
         * Tag for every logger.d and logger.e call here.
         */
        private const val TAG = "FirmwareManagerImpl"

        @JvmStatic
        fun fileDownloadFailedLog(payload: FirmwareUpdateAnalyticsPayload): ParameterizedFirmwareLog =
            ParameterizedFirmwareLog.FileDownloadFailed(payload)

        @JvmStatic
        fun fileMergingErrorLog(payload: FirmwareUpdateAnalyticsPayload): ParameterizedFirmwareLog =
            ParameterizedFirmwareLog.FileMergingError(payload)

        @JvmStatic
        fun updateDeviceDataSuccessLog(payload: FirmwareUpdateAnalyticsPayload): ParameterizedFirmwareLog =
            ParameterizedFirmwareLog.UpdateDeviceDataSuccess(payload)

        @JvmStatic
        fun versionsUnchangedLog(payload: FirmwareUpdateAnalyticsPayload): ParameterizedFirmwareLog =
            ParameterizedFirmwareLog.VersionsTheSameBeforeAndAfterUpdate(payload)
    }

    /**
     * Builds a fresh instance for each start, so label and the other state are never shared
     * between two collections.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val lambda = FirmwareUpdateProducerLambda(manager, updateTypes, connectionType, completion as Continuation<Any?>)
        lambda.scope = value as ProducerScope<FirmwareUpdatingState>?
        return lambda as Continuation<Unit>
    }

    override fun invoke(p1: Any?, p2: Any?): Any? =
        (create(p1, p2 as Continuation<*>) as FirmwareUpdateProducerLambda).invokeSuspend(Result.success(Unit))

    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                result.getOrThrow()
                label = 1
                val producerScope = scope as ProducerScope<FirmwareUpdatingState>
                // The update runs with this lambda as its completion, which resumes here once it is done
                val body: suspend () -> Unit = { invoke(producerScope) }
                val outcome = body.startCoroutineUninterceptedOrReturn(this as Continuation<Unit>)
                if (outcome === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
            }
            // Reached on resume after the update has finished: a failure is rethrown to the
            // completion, and success ends with Unit.
            1 -> result.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

    private suspend fun invoke(producerScope: ProducerScope<FirmwareUpdatingState>) {
        this.scope = producerScope

        manager.logger.d(TAG, "Starting firmware updates: $updateTypes")

        // Runs the downloads with the manager as context; the result maps each firmware type to
        // its downloaded file, which may be null.
        val downloadResults = with(manager) { producerScope.collectDownloadResults(updateTypes) }

        manager.logger.d(TAG, "Firmware update files: $downloadResults")

        downloadedFiles = downloadResults

        // Make sure download did not fail
        if (downloadResults.values.isEmpty()) {
            // Only a map with no entries counts as a failed download here; an entry with a null
            // File passes and reaches mergeFiles.
            manager.logAnalytics(::fileDownloadFailedLog)
            manager.logger.e(TAG, "Firmware download failed")

            producerScope.send(FirmwareUpdatingState.DownloadFailed)
            return
        }

        // Merge files
        val data = try {
            // Merges the FIRMWARE and APPLICATION files; a type missing from the map is passed as
            // null.
            manager.mergeFiles(
                downloadResults[GenericFirmwareType.FIRMWARE],
                downloadResults[GenericFirmwareType.APPLICATION]
            )
        } catch (e: IOException) {
            manager.logAnalytics(::fileMergingErrorLog)
            manager.logger.e(TAG, "Exception while merging files", e)

            // A merge failure ends the run with UpdateFailed(false) and skips every later step.
            producerScope.send(FirmwareUpdatingState.UpdateFailed(false))

            return
        }

        // Run the update with the merged data and forward its states
        if (data.isNotEmpty()) {
            channelFlow<FirmwareUpdatingState> {
                with(FirmwareUpdateProducer2(manager, data)) { collectFirmware() }
            }.catch {
                // catch only sees exceptions from upstream of it, so a failure thrown by
                // ChannelFlowCollector while forwarding is not handled here.
                with(FirmwareUpdateErrorHandler(manager)) { handle(it) }
            }.collect(ChannelFlowCollector(producerScope))
        }

        // Stop when nobody listens any more
        if (producerScope.isClosedForSend) {
            return
        }

        // For example, downloads keyed FIRMWARE and BLUETOOTH over DeviceConnectionType.Bluetooth
        // give 1; the same downloads over any other connection type give 0.
        bluetoothFlag = if (GenericFirmwareType.BLUETOOTH in downloadResults.keys && connectionType == DeviceConnectionType.Bluetooth) {
            1
        } else {
            0
        }

        // Empty merged data skips the reconnect and the version check and goes straight to
        // FirmwareUpdateProducer.
        if (data.isEmpty()) {
            manager.logger.log(FirmwareLog.SkippingDeviceDataUpdate)
            channelFlow<FirmwareUpdatingState> {
                FirmwareUpdateProducer(connectionType, manager, bluetoothFlag != 0, downloadResults)(this)
            }.collect(FirmwareStateChannelCollector(producerScope))
            return
        }

        // Reconnecting comes after the merged-data update, and its result decides between the
        // failure producer and the version check.
        val result = manager.reconnectToLastDevice()
        if (result is ReconnectResultWrapper.Failure) {
            // FirmwareUpdateFlowProducer runs with a null third argument, and its states are
            // forwarded before the run ends.
            channelFlow(
                FirmwareUpdateFlowProducer(bluetoothFlag != 0, manager, null)
                    as suspend ProducerScope<FirmwareUpdatingState>.() -> Unit
            ).collect(ProducerFlowCollector(producerScope))
            return
        }

        // Only Failure is handled above, so this cast relies on Success being the only other
        // result.
        result as ReconnectResultWrapper.Success

        manager.analyticsPayload = manager.analyticsPayload?.withAttemptNumber(result.batteryPercentage)

        // Missing versions default to 0.0. For example, no recorded firmware version and a
        // reported 1.4.2 make firmwareNewer true, provided SemanticVersion orders 1.4.2 above 0.0.
        val oldAppVersion = manager.analyticsPayload?.appVersion ?: "0.0"
        val oldFirmwareVersion = manager.analyticsPayload?.firmwareVersion ?: "0.0"

        val (firmwareVersion, applicationVersion) = result.firmwareVersion
        val newFirmwareVersion = firmwareVersion ?: "0.0"
        val newAppVersion = applicationVersion ?: "0.0"

        val firmwareNewer = SemanticVersion(newFirmwareVersion) > SemanticVersion(oldFirmwareVersion)
        val appNewer = SemanticVersion(newAppVersion) > SemanticVersion(oldAppVersion)

        // Neither version rose (for example 2.1.0 before and after for both), so the run ends with
        // UpdateFailed(false).
        if (!firmwareNewer && !appNewer) {
            manager.logAnalytics(::versionsUnchangedLog)
            producerScope.send(FirmwareUpdatingState.UpdateFailed(false))
        } else {
            // Run the device data update
            manager.logAnalytics(::updateDeviceDataSuccessLog)

            // At least one version rose, so the device data update streams its states through the
            // same kind of FirmwareStateChannelCollector used on the empty-data path.
            channelFlow<FirmwareUpdatingState> {
                FirmwareUpdateProducer(connectionType, manager, bluetoothFlag != 0, downloadResults)(this)
            }.collect(FirmwareStateChannelCollector(producerScope))
        }
    }
}
