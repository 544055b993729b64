package com.adyen.ipp.cardreader.device

import android.bluetooth.BluetoothDevice
import android.hardware.usb.UsbDevice
import com.adyen.ipp.api.device.DeviceId
import com.adyen.ipp.cardreader.api.device.CardReaderConnectionError
import com.adyen.ipp.cardreader.api.device.CardReaderState
import com.adyen.ipp.cardreader.api.device.dock.DockPinPadId
import com.adyen.ipp.cardreader.device.mirivo.MirivoCardReader
import com.github.michaelbull.result.Result
import kotlinx.coroutines.flow.StateFlow

/**
 * A [DeviceConnectionManager] is responsible for (dis)connecting to a card reader and exposing its state.
 */
interface DeviceConnectionManager {
    /**
     * A [StateFlow] exposing the state of the card reader connection through [DeviceConnectionManagerState].
     */
    val state: StateFlow<DeviceConnectionManagerState>

    /**
     * A [StateFlow] exposing the [DeviceId] of the card reader that connected last.
     */
    val cardReaderState: StateFlow<DeviceId>

    /**
     * A [StateFlow] exposing the state of the connection through [CardReaderState].
     */
    val connectionState: StateFlow<CardReaderState>

    /**
     * The [MirivoCardReader] instance of the card reader.
     */
    val cardReader: MirivoCardReader?

    /**
     * Connect to a desired Bluetooth device.
     *
     * @param device the Bluetooth device to connect.
     * @param enableBonding whether to enable bonding.
     * @return The outcome of the operation.
     */
    suspend fun connectBluetoothDevice(device: BluetoothDevice, enableBonding: Boolean): Result<MirivoCardReader, CardReaderConnectionError>

    /**
     * Connect to a desired USB device.
     *
     * @param usbDevice the USB device to connect.
     * @return The outcome of the operation.
     */
    suspend fun connectUsbDevice(usbDevice: UsbDevice): Result<MirivoCardReader, CardReaderConnectionError>

    /**
     * Connect to the device with the given [DeviceId].
     *
     * @param deviceId the identifier of the device to connect.
     * @return The outcome of the operation.
     */
    suspend fun connectDevice(deviceId: DeviceId): Result<MirivoCardReader, CardReaderConnectionError>

    /**
     * Connect to a desired [DockPinPadId].
     *
     * @param dockPinPadId the pin pad id to be connected to.
     * @param enableBonding whether to enable bonding.
     * @return The outcome of the operation.
     */
    suspend fun connectDockPinPad(dockPinPadId: DockPinPadId, enableBonding: Boolean): Result<MirivoCardReader, CardReaderConnectionError>

    /**
     * Will (try to) disconnect from the currently connected device.
     */
    suspend fun disconnect()

    /**
     * Resets the state of this manager.
     */
    fun reset()
}
