package com.adyen.ipp.cardreader.device.mirivo.firmware.domain

import com.adyen.ipp.cardreader.device.DeviceConnectionManager
import com.adyen.ipp.cardreader.device.bluetooth.BluetoothDeviceScanner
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
     * Empty companion that gives Kotlin a receiver for companion extension functions; it declares
     * nothing itself.
     */
    companion object
}
