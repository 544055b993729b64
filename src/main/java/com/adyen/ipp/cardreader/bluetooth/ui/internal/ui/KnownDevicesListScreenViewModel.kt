/*
 * Drives the known card reader list screen by loading readers from DeviceManager into
 * knownDevices. Once the register methods are called, it reloads that list on bond, USB
 * attach/detach and Bluetooth adapter broadcasts. Each new list passes through filterDevices,
 * which drops the connected reader and USB readers and records whether a USB reader exists. The
 * result is then recombined with every connection state change and mapped by
 * KnownDevicesMappingLambda. state merges that list with connectivity, dock and connected-device
 * flows into Loaded. Click and lifecycle calls are handed to separate handler objects, built per
 * call around this view model.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.adyen.ipp.api.device.DeviceConnectionType
import com.adyen.ipp.api.internal.ui.viewmodel.DefaultViewModelCoroutineScope
import com.adyen.ipp.api.internal.ui.viewmodel.ViewModelFactoryProducer
import com.adyen.ipp.cardreader.api.device.CardReader
import com.adyen.ipp.cardreader.api.device.CardReaderInfo
import com.adyen.ipp.cardreader.api.device.CardReaderState
import com.adyen.ipp.cardreader.api.device.DeviceManager
import com.adyen.ipp.cardreader.api.device.dock.DockState
import com.adyen.ipp.cardreader.KnownDevicesMappingLambda
import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdateState
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable.DockAttachedTimerChecker
import com.adyen.ipp.cardreader.device.CardReaderInfoData
import com.adyen.ipp.cardreader.device.mapConnectedDevice
import com.adyen.ipp.core.android.BroadcastManager
import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.methodCall
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class KnownDevicesListScreenViewModel(
    internal val deviceManager: DeviceManager,
    internal val broadcastManager: BroadcastManager,
    internal val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    private val bluetoothConnectivityState: KnownDevicesBluetoothConnectivityState,
    internal val dockAttachedTimerChecker: DockAttachedTimerChecker,
    internal val logger: Logger,
) : ViewModel(viewModelScope = DefaultViewModelCoroutineScope(coroutineDispatcherProvider)) {

    /**
     * Source list for the whole pipeline. Only loadDevices writes it, and each new value restarts
     * the filtering chain below.
     */
    internal val knownDevices = MutableStateFlow(emptyList<CardReader>())
    /**
     * Written as a side effect of filterDevices. If several USB readers are known, the last one in
     * list order ends up here.
     */
    internal val selectedDeviceId: MutableStateFlow<String?> = MutableStateFlow(null)

    /**
     * This is a cold mapping, so each of its collectors reruns toConnectedDevice, including the
     * suspending firmware query. It is collected in filterDevices, in the combine inside
     * filteredKnownDevices, and in state.
     */
    private val connectedDeviceFlow: Flow<ConnectedDevice?> = deviceManager.connectionState
        .mapConnectedDevice()
        .map { it.toConnectedDevice() }

    private val knownDockDevices = deviceManager.dockConnectionState
        .map { it.createDockDevice(deviceManager) }

    /**
     * transformLatest cancels the inner flows built for the previous list as soon as knownDevices
     * emits again, so stale lists never reach state.
     */
    @Suppress("OPT_IN_USAGE")
    private val filteredKnownDevices =
        knownDevices
            .transformLatest { devices ->
                emitAll(
                    filterDevices(
                        devices = devices,
                    ),
                )
            }
            .transformLatest { devices ->
                /**
                 * Every time the connected device or the device manager's connection state changes,
                 * the current list of known devices is mapped again.
                 */
                emitAll(
                    connectedDeviceFlow.combine(
                        deviceManager.connectionState,
                    ) { connectedDevice, connectionState ->
                        val filteredDevices =
                            connectedDevice?.id?.let { id ->
                                devices.filterNot { reader -> reader.id == id }
                            } ?: devices

                        // USB readers are kept only while a connection attempt is in progress; in
                        // every other state they are removed.
                        val readers = if (connectionState is CardReaderState.Connecting) {
                            filteredDevices
                        } else {
                            filteredDevices.filterNot { reader ->
                                reader.deviceConnectionType == DeviceConnectionType.Usb
                            }
                        }
                        KnownDevicesMappingLambda(readers, this@KnownDevicesListScreenViewModel)(connectedDevice, connectionState)
                    },
                )
            }

    /**
     * combine emits nothing until all four flows have emitted once, so subscribers see Loading
     * until then. WhileSubscribed(5_000) keeps the upstream running for five seconds after the
     * last collector leaves, so a quick resubscribe reuses it.
     */
    val state: StateFlow<KnownDevicesState> =
        combine(
            bluetoothConnectivityState.state,
            knownDockDevices,
            filteredKnownDevices,
            connectedDeviceFlow,
        ) { connectivityState, connectedDockDevice, devices, connectedDevice ->
            KnownDevicesState.Loaded(
                connectivityState = connectivityState,
                devices = devices,
                connectedDevice = connectedDevice,
                connectedDockDevice = connectedDockDevice,
            )
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = KnownDevicesState.Loading,
        )

    /**
     * Handles bond-state and USB attach/detach broadcasts. Each broadcast launches its own reload,
     * and overlapping reloads each write knownDevices when they finish.
     */
    internal val knownDevicesReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(
                context: Context,
                intent: Intent,
            ) {
                viewModelScope.launch(coroutineDispatcherProvider.defaultDispatcher) {
                    loadDevices()
                }
            }
        }

    internal val bluetoothReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(
                context: Context,
                intent: Intent,
            ) {
                // Connectivity is refreshed right away, before the asynchronous reload starts.
                bluetoothConnectivityState.refreshConnectivity()
                viewModelScope.launch(coroutineDispatcherProvider.defaultDispatcher) {
                    loadDevices()
                }
            }
        }

    /**
     * Maps reader info to the screen model. If firmwareUpdateState fails, getOrNull yields null
     * and the count is 0. Any of the three "available" states, including MultipleUpdatesAvailable,
     * counts as 1. A missing battery info reads as 100.0 and not charging.
     */
    private suspend fun CardReaderInfo?.toConnectedDevice(): ConnectedDevice? {
        if (this == null) return null
        val result = deviceManager.firmwareUpdateState()
        val numUpdatesAvailable =
            when (result.getOrNull()) {
                is FirmwareUpdateState.BluetoothUpdateAvailable,
                is FirmwareUpdateState.DeviceUpdateAvailable,
                is FirmwareUpdateState.MultipleUpdatesAvailable,
                -> 1
                else -> 0
            }
        // Expects the receiver to be CardReaderInfoData, since any other CardReaderInfo makes the
        // cast throw. A development unit named "X" is shown as "DEMO X".
        val devName = (if ((this as CardReaderInfoData).isDevelopmentUnit) "DEMO " else "") + this.displayName
        return ConnectedDevice(
            id = this.id,
            displayName = devName,
            batteryLevel = this.batteryInfo?.percentage?.toDouble() ?: 100.0,
            charging = this.batteryInfo?.isCharging == true,
            numUpdatesAvailable = numUpdatesAvailable,
            connectionType = deviceConnectionType,
        )
    }

    /**
     * Filter out the currently connected reader
     */
    private fun filterDevices(devices: List<CardReader>) =
        connectedDeviceFlow.map { connectedDevice ->
            bluetoothConnectivityState.state.update {
                // Reset on every emission, so the flag drops back to false once no USB reader
                // remains in the list.
                it.copy(usbKnownDevice = false)
            }

            // Example: for readers [A (connected), B (USB), C], the result is [C], usbKnownDevice
            // becomes true and selectedDeviceId becomes B's id.
            devices.filter { device ->

                val isConnectedDevice = device.id == connectedDevice?.id
                val isUSB = device.deviceConnectionType == DeviceConnectionType.Usb

                // This runs once per device, so the flag stays true once any USB reader has been
                // checked.
                bluetoothConnectivityState.state.update {
                    it.copy(usbKnownDevice = it.usbKnownDevice || isUSB)
                }

                if (isUSB) {
                    // Side effect inside the filter predicate: it runs for every USB reader on
                    // each connected-device emission.
                    selectedDeviceId.value = device.id
                }
                !isConnectedDevice && !isUSB
            }
        }

    /**
     * A failed getKnownDevices() call leaves the previous list in place rather than clearing it.
     */
    private suspend fun loadDevices() {
        // runCatching catches every Throwable, including CancellationException, so a cancelled
        // load also returns without touching knownDevices.
        val allDevices = runCatching { deviceManager.getKnownDevices() }.getOrNull()
        allDevices?.let { knownDevices.value = it }
    }

    private fun registerKnownDevicesFilter(registerSpec: BroadcastManager.RegisterSpec) {
        val intentFilter = IntentFilter()
        // Bonding changes and USB attach/detach can all change which readers DeviceManager reports
        // as known.
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
        // filterBy is only reachable inside the RegisterSpec scope, hence the with block.
        with(registerSpec) { knownDevicesReceiver.filterBy(intentFilter) }
    }

    private fun registerBluetoothFilter(registerSpec: BroadcastManager.RegisterSpec) {
        // Listens only for the Bluetooth adapter turning on or off, which affects both
        // connectivity flags and the reader list.
        with(registerSpec) { bluetoothReceiver.filterBy(IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)) }
    }

    fun registerKnownDevicesObserver() {
        logger.methodCall(
            tag = "PairedDevicesListScreenViewModel",
            method = "registerKnownDevicesObserver",
        )
        // The first load and connectivity refresh happen here, because the receivers only react to
        // later broadcasts.
        bluetoothConnectivityState.refreshConnectivity()
        viewModelScope.launch(coroutineDispatcherProvider.defaultDispatcher) {
            loadDevices()
        }

        // The checker runs in viewModelScope, so it shares that scope's lifetime.
        dockAttachedTimerChecker.startChecking(viewModelScope)

        broadcastManager.register(::registerKnownDevicesFilter)
    }

    fun registerUsbPermissionObserver() {
        logger.methodCall(
            tag = "PairedDevicesListScreenViewModel",
            method = "registerUSBPermissionObserver",
        )
        // Registers bluetoothReceiver for adapter state changes. Unlike
        // registerKnownDevicesObserver, it triggers no initial load.
        broadcastManager.register(::registerBluetoothFilter)
    }

    /**
     * Each of these actions creates a new handler around this view model, which reaches the
     * internal members above.
     */
    fun onDeviceClick(device: Device) = DeviceConnectReference(this)(device)

    fun onRefresh() = DisconnectFromDeviceAction(this)()

    fun onSettingsClick() = ConnectToActiveUsbDeviceAction(this)()

    fun onDockClick(dockState: DockState.Attached) = AttachedDockConnector(this)(dockState)

    fun start() = StartEventHandlerRef(this)()

    fun resume() = ResumeEventHandlerRef(this)()

    fun pause() = PauseEventHandlerRef(this)()

    fun stop() = StopEventHandlerRef(this)()

    interface KnownDevicesListScreenViewModelFactoryProducer : ViewModelFactoryProducer

    /**
     * Loading is the initial value of state; every later emission is Loaded.
     */
    sealed interface KnownDevicesState {
        data object Loading : KnownDevicesState

        data class Loaded(
            val connectivityState: ConnectivityState = ConnectivityState(),
            val devices: ImmutableList<Device> = emptyList<Device>().toImmutableList(),
            val connectedDevice: ConnectedDevice? = null,
            val connectedDockDevice: ConnectedDockDevice? = null,
        ) : KnownDevicesState
    }

    /**
     * usbKnownDevice is written by filterDevices through bluetoothConnectivityState.state, which
     * is updated with copy so other fields are preserved.
     */
    data class ConnectivityState(
        val bluetoothEnabled: Boolean = false,
        val bluetoothPermissionsGranted: Boolean = false,
        val usbKnownDevice: Boolean = false,
    ) {
        companion object {
            /**
             * Arguments are positional: Bluetooth enabled, permissions granted and a USB reader
             * known, all true.
             */
            val ALL_ENABLED = ConnectivityState(true, true, true)
        }
    }
}
