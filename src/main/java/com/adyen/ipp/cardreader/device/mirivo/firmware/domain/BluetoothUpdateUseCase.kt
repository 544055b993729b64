package com.adyen.ipp.cardreader.device.mirivo.firmware.domain

import com.adyen.ipp.cardreader.device.mirivo.MirivoBluetoothInterface
import com.adyen.ipp.core.logging.api.methodCall
import java.io.File
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onEmpty
import kotlinx.coroutines.flow.take
import com.adyen.ipp.cardreader.device.DeviceConnectionManager
import com.adyen.ipp.cardreader.device.bluetooth.BluetoothDeviceScanner
import com.adyen.ipp.cardreader.device.mirivo.firmware.BluetoothFirmwareUpdateState
import com.adyen.ipp.cardreader.device.mirivo.firmware.BluetoothFirmwareUpdater
import com.adyen.ipp.core.logging.api.Logger

/**
 * Use case for updating a bluetooth dedicated reader firmware.
 *
 * @param bluetoothFirmwareUpdater the bluetooth updater element of the library
 * @param deviceConnectionManager the manager taking care of the device connection
 * @param deviceScanner the scanner actively waiting for devices
 * @param logger the logger
 */
class BluetoothUpdateUseCase(
    internal val bluetoothFirmwareUpdater: BluetoothFirmwareUpdater,
    private val deviceConnectionManager: DeviceConnectionManager,
    private val deviceScanner: BluetoothDeviceScanner,
    internal val logger: Logger,
) {
    /**
     * Updates the Bluetooth module of the connected reader with the two bank files, in bank order.
     * Only a reader connected over Bluetooth can be updated: it is switched to its loader mode and
     * the first device found advertising that mode's name is updated.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    fun update(files: List<File>): Flow<BluetoothFirmwareUpdateState> {
        logger.methodCall(TAG, "invoke")
        val reader = deviceConnectionManager.cardReader
        val connection = reader?.connection
        return when {
            files.size != 2 ->
                flowOf(BluetoothFirmwareUpdateState.GenericFailure("firmwares must contain exact two items"))
            reader == null ->
                flowOf(BluetoothFirmwareUpdateState.GenericFailure("No connected device found"))
            connection is MirivoBluetoothInterface -> {
                deviceConnectionManager.reset()
                val loaderModeName = connection.address
                    ?: return flowOf(BluetoothFirmwareUpdateState.GenericFailure("No loader mode name"))
                deviceScanner.discoverByLoaderMode(loaderModeName)
                    .take(1)
                    .flatMapLatest(UpdateFlatMapLambda(this, ArrayList(files)))
                    .onEmpty { emit(BluetoothFirmwareUpdateState.GenericFailure("No device found in loader mode")) }
            }
            else -> flowOf(BluetoothFirmwareUpdateState.BluetoothConnectionRequired)
        }
    }

    /**
     * Empty companion that gives Kotlin a receiver for companion extension functions; it declares
     * nothing itself.
     */
    companion object {
        private const val TAG = "UpdateBluetoothUseCase"
    }
}
