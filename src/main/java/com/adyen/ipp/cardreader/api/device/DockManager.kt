package com.adyen.ipp.cardreader.api.device

import android.hardware.usb.UsbAccessory

import com.adyen.ipp.cardreader.api.device.dock.DockState
import com.adyen.ipp.cardreader.api.device.dock.firmware.AvailableDockFirmwareUpdate
import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdatingState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * DeviceManager inherits this alongside CardReaderManager. Both declare suspend fun disconnect()
 * with the same signature, so a DeviceManager has one implementation for both. Callers going
 * through DeviceManager cannot pick the dock or the reader alone with it.
 */
interface DockManager {
    /**
     * Provides the current state of the dock.
     *
     * StateFlow of [DockState] representing the current state of the dock.
     */
    val dockConnectionState: StateFlow<DockState>

    /**
     * Connects to a dock using the provided [UsbAccessory].
     *
     * @param usbAccessory The USB accessory to connect to the dock.
     */
    suspend fun connectToDock(usbAccessory: UsbAccessory)

    /**
     * Refreshes the connection state for the attached dock.
     */
    suspend fun refreshConnectionStateForAttachedDock()

    /**
     * Disconnects from the dock.
     */
    suspend fun disconnect()

    /**
     * Gets the dock firmware update summary.
     *
     * @return A Result containing the AvailableDockFirmwareUpdate if successful,
     * or an exception if an error occurs.
     */
    suspend fun dockFirmwareUpdateSummary(): Result<AvailableDockFirmwareUpdate?>

    /**
     * Starts the dock firmware update process.
     *
     * @return A Flow of [FirmwareUpdatingState] representing the current state of the update process.
     */
    fun startDockFirmwareUpdate(): Flow<FirmwareUpdatingState>
}
