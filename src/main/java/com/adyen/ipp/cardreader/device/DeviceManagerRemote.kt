/*
 * Routes connection requests for card readers, USB devices and docks to the connection and dock
 * managers after checking device kind, permission and Bluetooth availability. It passes discovery,
 * firmware and known-device queries on to their managers. It keeps no state of its own: both state
 * properties read the managers' StateFlows on each access, and the firmware calls read those flows
 * once, when called. Each dock attach hands the dock manager one shared pin pad listener, which
 * calls back into the connection manager, and a printer listener.
 */
package com.adyen.ipp.cardreader.device

import com.adyen.ipp.cardreader.api.device.CardReaderDiscoveredInfo
import com.adyen.ipp.cardreader.api.device.dock.firmware.AvailableDockFirmwareUpdate
import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdateState
import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdatingState
import kotlinx.coroutines.flow.filterNotNull
import android.content.Context
import android.hardware.usb.UsbAccessory
import android.hardware.usb.UsbDevice
import com.adyen.ipp.cardreader.api.device.CardReader
import com.adyen.ipp.cardreader.api.device.CardReaderConnection
import com.adyen.ipp.cardreader.api.device.CardReaderState
import com.adyen.ipp.cardreader.api.device.DeviceManager
import com.adyen.ipp.cardreader.api.device.dock.DockState
import com.adyen.ipp.cardreader.device.bluetooth.Bluetooth
import com.adyen.ipp.cardreader.device.dock.DockManager
import com.adyen.ipp.cardreader.device.dock.getDockType
import com.adyen.ipp.cardreader.device.firmware.DockFirmwareManager
import com.adyen.ipp.cardreader.device.firmware.FirmwareManager
import com.adyen.ipp.cardreader.device.usb.UsbSystemInterface
import com.adyen.ipp.cardreader.device.usb.isMirivoDevice
import com.adyen.ipp.core.ext.toKotlinResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * DeviceManager implementation that connects to actual USB, Bluetooth, and Dock devices.
 */
class DeviceManagerRemote(
    private val applicationContext: Context,
    internal val connectionManager: DeviceConnectionManager,
    private val devicesRepository: DevicesRepository,
    private val usbSystemInterface: UsbSystemInterface,
    private val bluetooth: Bluetooth,
    private val firmwareManager: FirmwareManager,
    private val dockFirmwareManager: DockFirmwareManager,
    private val dockManager: DockManager,
) : DeviceManager {

    /**
     * Created once and reused for every dock attach; the listener keeps this reference only to
     * reach connectionManager, which is why that property is internal.
     */
    private val pinPadAttachmentListener = DockPinPadAttachmentListener(this)
    private val printerListener = DockPrinterListener()

    /**
     * Dispatches on the reader's connection kind: USB goes through the Mirivo and permission
     * checks of the UsbDevice overload, and Bluetooth and dock connections enable bonding.
     */
    override suspend fun connect(reader: CardReader) {
        when (val connection = reader.connection) {
            is CardReaderConnection.UsbConnection -> connect(connection.usbDevice)
            is CardReaderConnection.BluetoothConnection -> {
                // Returns without connecting or reporting anything when permission is missing or
                // the adapter is off, so the caller sees a normal completion in both cases.
                if (!bluetooth.hasBluetoothPermission() || !bluetooth.isBluetoothEnabled()) return
                connectionManager.connectBluetoothDevice(connection.bluetoothDevice, enableBonding = true)
            }
            is CardReaderConnection.DockConnection ->
                connectionManager.connectDockPinPad(connection.dockPinPadSource, enableBonding = true)
        }
    }

    override suspend fun connect(device: UsbDevice) {
        // Only Mirivo USB devices are handled; any other device is ignored.
        if (!device.isMirivoDevice) return
        // Without permission only the system request starts and the method returns; no connection
        // is made in this call, so another call is needed once permission is granted.
        if (!usbSystemInterface.hasDevicePermission(device)) {
            usbSystemInterface.requestDevicePermission(device, applicationContext)
            return
        }
        connectionManager.connectUsbDevice(device)
    }

    override suspend fun connectToDock(accessory: UsbAccessory) {
        // Accessories with no recognised dock type are ignored.
        accessory.getDockType() ?: return

        // Without permission only the request is made, so attach does not happen in this call.
        if (usbSystemInterface.hasAccessoryPermission(accessory)) {
            dockManager.attach(accessory, pinPadAttachmentListener, printerListener)
        } else {
            usbSystemInterface.requestAccessoryPermission(accessory, applicationContext)
        }
    }

    override suspend fun refreshConnectionStateForAttachedDock() {
        dockManager.awaitConnection()
    }

    override suspend fun disconnect() {
        connectionManager.disconnect()
    }

    override fun startBluetoothDiscovery(): Flow<Result<List<CardReaderDiscoveredInfo>>> {
        return bluetooth.discoverDevices()
    }

    override suspend fun stopBluetoothDiscovery() {
        bluetooth.stopDiscovery()
    }

    override fun startFirmwareUpdate(): Flow<FirmwareUpdatingState> {
        // Null unless the reader is in the Connected state at call time; the state is read once,
        // so a later connection does not change what was passed.
        val connectedDevice = connectionState.value as? CardReaderState.Connected
        return firmwareManager.observeFirmwareUpdates(connectedDevice?.cardReaderInfo)
    }

    override suspend fun firmwareUpdateState(): Result<FirmwareUpdateState> {
        val connectedDevice = connectionState.value as? CardReaderState.Connected
        return firmwareManager.fetchLatestFirmware(connectedDevice?.cardReaderInfo).toKotlinResult()
    }

    override fun startDockFirmwareUpdate(): Flow<FirmwareUpdatingState> {
        val dockState = dockConnectionState.value
        // The dock state is read once at call time, and null emissions from the update flow are
        // dropped before reaching the collector.
        return dockFirmwareManager.observeAvailableUpdates(dockState).filterNotNull()
    }

    override suspend fun dockFirmwareUpdateSummary(): Result<AvailableDockFirmwareUpdate?> {
        val dockState = dockConnectionState.value
        return dockFirmwareManager.fetchAvailableUpdate(dockState).toKotlinResult()
    }

    /**
     * Each read delegates to the connection manager, so no copy of the state is kept here.
     */
    override val connectionState: StateFlow<CardReaderState>
        get() = connectionManager.connectionState

    override suspend fun getKnownDevices(): List<CardReader> {
        return devicesRepository.getDevicesByType(null)
    }

    override val dockConnectionState: StateFlow<DockState>
        get() = dockManager.connectionState
}
