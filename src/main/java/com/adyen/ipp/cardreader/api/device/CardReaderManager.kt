package com.adyen.ipp.cardreader.api.device

import android.hardware.usb.UsbDevice

import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdateState
import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdatingState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * Handles the connection to a card reader device.
 */
interface CardReaderManager {

    /**
     * Provides the current state of the card reader manager.
     */
    val connectionState: StateFlow<CardReaderState>

    /**
     * Returns the list of previously connected devices.
     */
    suspend fun getKnownDevices(): List<CardReader>

    /**
     * The bluetooth discovered devices flow.
     * This flow provides the discovered devices, or a failure if an error occurs.
     */

    fun startBluetoothDiscovery(): Flow<Result<List<CardReaderDiscoveredInfo>>>

    /**
     * Connects to the given card reader.
     */
    suspend fun connect(cardReader: CardReader)

    /**
     * Overload taking the raw Android UsbDevice, so a USB reader can be connected without first
     * obtaining a CardReader from getKnownDevices or discovery.
     */
    suspend fun connect(usbDevice: UsbDevice)

    /**
     * Disconnects from the currently attached card reader.
     */
    suspend fun disconnect()

    /**
     * Stops the scan whose results are emitted by the flow from startBluetoothDiscovery; it
     * suspends, so it must be called from a coroutine.
     */
    suspend fun stopBluetoothDiscovery()

    /**
     * Gets the firmware update state of the attached card reader.
     */
    suspend fun firmwareUpdateState(): Result<FirmwareUpdateState>

    /**
     * Starts updating the firmware of the attached card reader.
     *
     * @return A Flow of FirmwareUpdatingState representing the state of the firmware
     *          update process.
     */
    fun startFirmwareUpdate(): Flow<FirmwareUpdatingState>

}
