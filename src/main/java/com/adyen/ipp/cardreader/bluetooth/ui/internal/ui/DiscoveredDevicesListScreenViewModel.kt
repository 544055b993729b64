/*
 * Runs Bluetooth discovery between the screen's start and stop events and turns each successful
 * round into a sorted device list. handleStartEvent registers a receiver for adapter state changes
 * and collects discovery results into discoveredDevices, which discoveredDevicesState maps to
 * Loading or Loaded; handleStopEvent undoes both. pairDevice stops discovery, connects to the
 * chosen reader and moves pairingState through Pairing to success or failure once the connection
 * settles. Turning Bluetooth off sets shouldAutoNavigate.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.adyen.ipp.api.internal.ui.viewmodel.DefaultViewModelCoroutineScope
import com.adyen.ipp.api.internal.ui.viewmodel.ViewModelFactoryProducer
import com.adyen.ipp.cardreader.R
import com.adyen.ipp.cardreader.api.device.CardReaderDiscoveredInfo
import com.adyen.ipp.cardreader.api.device.CardReaderManager
import com.adyen.ipp.cardreader.api.device.CardReaderState
import com.adyen.ipp.cardreader.device.bluetooth.LocationRepository
import com.adyen.ipp.core.android.BroadcastManager
import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.methodCall
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Discovers card readers over Bluetooth while the screen is started, and pairs the one chosen.
 */
class DiscoveredDevicesListScreenViewModel(
    internal val cardReaderManager: CardReaderManager,
    internal val broadcastManager: BroadcastManager,
    internal val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    internal val locationState: LocationRepository,
    internal val logger: Logger,
) : ViewModel(viewModelScope = DefaultViewModelCoroutineScope(coroutineDispatcherProvider)) {

    /**
     * Before Android 12, a Bluetooth scan needs the location permission and location turned on.
     */
    val requiresLocation: Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.S

    /**
     * Holds the latest successful discovery result; each round replaces the whole list rather than
     * merging it with the last one.
     */
    internal val discoveredDevices = MutableStateFlow(emptyList<CardReaderDiscoveredInfo>())

    /**
     * Written from pairDevice and selectNewDeviceToPair; the screen reads it only through
     * pairingState.
     */
    internal val _pairingState = MutableStateFlow<PairingState>(PairingState.None)
    val pairingState: StateFlow<PairingState> = _pairingState.asStateFlow()

    /**
     * Started eagerly, so it has a value even before the screen collects it.
     */
    val discoveredDevicesState: StateFlow<DiscoveredDevicesState> = discoveredDevices
        .map { readers ->
            if (readers.isEmpty()) {
                // An empty list shows as Loading, so "nothing found yet" and "a round found
                // nothing" look the same.
                DiscoveredDevicesState.Loading
            } else {
                // For example, readers with sort orders 2, 1, 2 come out as 1, 2, 2; sortedBy is
                // stable, so the two readers with order 2 keep their discovery order.
                DiscoveredDevicesState.Loaded(readers.map { it.toDevice() }.sortedBy(Device::sortOrder).toImmutableList())
            }
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, DiscoveredDevicesState.Loading)

    /**
     * Only the receiver sets this, and only to true; nothing in this class sets it back to false.
     */
    private val bluetoothDisabled = MutableStateFlow(false)

    /**
     * True once Bluetooth is turned off, so the screen leaves the list.
     */
    val shouldAutoNavigate: StateFlow<Boolean> = bluetoothDisabled.asStateFlow()

    /**
     * It reacts only to STATE_OFF, not STATE_TURNING_OFF, and does not check the action, relying
     * on the filter given at registration; a missing extra reads as ERROR and is ignored.
     */
    internal val discoveryReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
            if (state == BluetoothAdapter.STATE_OFF) bluetoothDisabled.value = true
        }
    }

    /**
     * Null while discovery is stopped.
     */
    private var discoveryJob: Job? = null

    /**
     * Meant to pair with handleStopEvent, which unregisters the receiver and cancels the
     * collector.
     */
    fun handleStartEvent() {
        logger.methodCall(TAG, "handleStartEvent")
        broadcastManager.register {
            discoveryReceiver.filterBy(IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
        }
        // Cancelling any earlier job keeps two collectors from writing discoveredDevices when
        // start arrives twice without a stop.
        discoveryJob?.cancel()
        discoveryJob = viewModelScope.launch {
            // A failed round keeps the devices found so far.
            cardReaderManager.startBluetoothDiscovery().collect { result ->
                result.onSuccess { discoveredDevices.value = it }
            }
        }
    }

    /**
     * Stopping does not clear discoveredDevices, so the last list stays on screen and stays
     * available to pairDevice.
     */
    fun handleStopEvent() {
        logger.methodCall(TAG, "handleStopEvent")
        broadcastManager.unregister(discoveryReceiver)
        discoveryJob?.cancel()
        discoveryJob = null
        // The stop request runs in its own coroutine, so it can finish after this method has
        // returned.
        viewModelScope.launch { cardReaderManager.stopBluetoothDiscovery() }
    }

    /**
     * Stops discovering and connects to [device]; the pairing state follows until the reader is
     * connected or disconnected. A device no longer discovered is not paired.
     */
    fun pairDevice(device: Device) {
        logger.methodCall(TAG, "pairDevice")
        // Discovery stops before connecting; because discoveredDevices keeps its value, the lookup
        // below still sees the list shown on screen.
        handleStopEvent()
        // Connecting and waiting for its outcome run on the IO dispatcher.
        viewModelScope.launch(coroutineDispatcherProvider.ioDispatcher) {
            // The reader is matched by id against the current snapshot; with no match the
            // coroutine ends and pairingState stays where it was.
            val reader = discoveredDevices.value.find { it.id == device.id } ?: return@launch
            // Pairing is set only once a matching reader exists.
            _pairingState.value = PairingState.Pairing
            cardReaderManager.connect(reader)
            // Suspends until the first Connected or Disconnected state; every other state from the
            // manager is skipped.
            val state = cardReaderManager.connectionState.first {
                it is CardReaderState.Connected || it == CardReaderState.Disconnected
            }
            // Connected leads to PairingSuccess and Disconnected to PairingFailure.
            _pairingState.value =
                if (state is CardReaderState.Connected) PairingState.PairingSuccess else PairingState.PairingFailure
        }
    }

    /**
     * Goes back to the list to choose another device.
     */
    fun selectNewDeviceToPair() {
        // Only the pairing state is reset; discovery restarts through handleStartEvent, not here.
        _pairingState.value = PairingState.None
    }

    /**
     * Every entry gets the same front icon and starts with loading off; its place in the list
     * comes from the reader type's sortOrder.
     */
    private fun CardReaderDiscoveredInfo.toDevice() = Device(
        id = id,
        displayName = displayName,
        icon = R.drawable.ippm_ic_card_reader_front,
        sortOrder = type.sortOrder,
        loading = false,
    )

    /**
     * The producer of this type is the one passed to discoveredDevicesListScreen in
     * NavigationScreens.
     */
    interface DiscoveredDevicesListScreenViewModelFactoryProducer : ViewModelFactoryProducer

    sealed interface DiscoveredDevicesState {
        data object Loading : DiscoveredDevicesState
        data class Loaded(val devices: ImmutableList<Device>) : DiscoveredDevicesState
    }

    /**
     * None moves to Pairing in pairDevice, then to PairingSuccess or PairingFailure;
     * selectNewDeviceToPair returns it to None.
     */
    sealed interface PairingState {
        data object None : PairingState
        data object Pairing : PairingState
        data object PairingSuccess : PairingState
        data object PairingFailure : PairingState
    }

    private companion object {
        /**
         * Log lines from this view model carry this tag, which differs from the class name.
         */
        const val TAG = "PairNewDeviceScreenViewModel"
    }
}
