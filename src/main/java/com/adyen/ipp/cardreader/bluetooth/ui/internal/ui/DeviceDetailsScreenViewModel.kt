/*
 * Turns the device manager's connection stream into a DeviceDetailsState for the reader-details
 * screen, and offers a disconnect action. Each connection update goes through mapConnectedDevice
 * into buildDeviceState. That method also queries the firmware update state and builds either a
 * DeviceDetails snapshot or DeviceNotAvailable. The result is held in a StateFlow that starts as
 * Loading. Disconnecting suspends until the manager returns, then runs the caller's callback on
 * the main dispatcher.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import android.os.Build
import androidx.lifecycle.ViewModel
import com.adyen.ipp.api.internal.ui.viewmodel.DefaultViewModelCoroutineScope
import com.adyen.ipp.api.internal.ui.viewmodel.ViewModelFactoryProducer
import com.adyen.ipp.cardreader.R
import com.adyen.ipp.cardreader.api.device.CardReaderInfo
import com.adyen.ipp.cardreader.api.device.DeviceManager
import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdateState
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware.mapUpdateStatus
import com.adyen.ipp.cardreader.device.CardReaderInfoData
import com.adyen.ipp.cardreader.device.bluetooth.LocationRepository
import com.adyen.ipp.cardreader.device.mapConnectedDevice
import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider
import com.adyen.ipp.core.logging.api.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.withContext

/**
 * Only the secondary constructor is public, so callers pass a dispatcher provider and the scope is
 * built from it.
 */
class DeviceDetailsScreenViewModel private constructor(
    internal val deviceManager: DeviceManager,
    internal val dispatcherProvider: CoroutineDispatcherProvider,
    internal val locationChecker: LocationRepository,
    internal val logger: Logger,
    viewModelScope: CoroutineScope,
) : ViewModel(viewModelScope) {

    // The same scope backs the ViewModel and the shared state below.
    constructor(
        deviceManager: DeviceManager,
        coroutineDispatcherProvider: CoroutineDispatcherProvider,
        locationRepository: LocationRepository,
        logger: Logger,
    ) : this(
        deviceManager,
        coroutineDispatcherProvider,
        locationRepository,
        logger,
        DefaultViewModelCoroutineScope(coroutineDispatcherProvider),
    )

    // Android 11 (API 30) or older.
    internal val isLocationRequired: Boolean = (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R)

    /**
     * The upstream is collected only while there are subscribers, and it stays active for 5000 ms
     * after the last one leaves. New subscribers see Loading until the first device value arrives.
     */
    val state: StateFlow<DeviceDetailsState> = deviceManager.connectionState
        .mapConnectedDevice()
        .map { device -> buildDeviceState(device) }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = DeviceDetailsState.Loading,
        )

    internal suspend fun buildDeviceState(device: CardReaderInfo?): DeviceDetailsState {
        // This is queried again on every connection update. A null result falls through to
        // NoUpdates below.
        val state = deviceManager.firmwareUpdateState().getOrNull()
        // Both values are needed, because the duration estimate depends on the device's connection
        // type.
        val status = if (state != null && device != null) {
            when (state) {
                FirmwareUpdateState.NoneAvailable -> DeviceUpdateStatus.NoUpdates
                is FirmwareUpdateState.BluetoothUpdateAvailable,
                is FirmwareUpdateState.DeviceUpdateAvailable,
                is FirmwareUpdateState.MultipleUpdatesAvailable,
                -> DeviceUpdateStatus.Available(
                    updateText = R.string.ippm_update_available,
                    estimatedUpdateDurationMinutes = state.mapUpdateStatus(device.deviceConnectionType),
                )
            }
        } else {
            DeviceUpdateStatus.NoUpdates
        }

        // Fields the reader lacks get fixed defaults. A model other than "SCR" becomes null.
        // Missing battery info reads as 100.0 percent and not charging. Key info is taken only
        // from CardReaderInfoData, otherwise it is an empty list.
        return when {
            device == null -> DeviceDetailsState.DeviceNotAvailable
            else -> DeviceDetailsState.DeviceAvailable(
                deviceDetails = DeviceDetails(
                    id = device.id,
                    name = device.name,
                    model = device.model.takeIf { it == "SCR" },
                    serialNumber = device.serialNumber,
                    firmwareVersion = device.firmwareInfo.firmwareVersion,
                    applicationVersion = device.firmwareInfo.applicationVersion,
                    bluetoothVersion = device.firmwareInfo.bluetoothVersion,
                    batteryLevel = device.batteryInfo?.percentage?.toDouble() ?: 100.0,
                    charging = device.batteryInfo?.isCharging ?: false,
                    connectionType = device.deviceConnectionType,
                    deviceUpdateStatus = status,
                    keyInfo = (device as? CardReaderInfoData)?.keyInfo ?: listOf(),
                )
            )
        }
    }

    /**
     * Disconnects the reader, then calls onDisconnected on the main thread.
     */
    suspend fun disconnect(onDisconnected: () -> Unit) {
        // The callback runs only after this suspending call returns. If it throws, onDisconnected
        // is not called.
        deviceManager.disconnect()
        withContext(dispatcherProvider.mainDispatcher) { onDisconnected() }
    }

    interface DeviceDetailsScreenViewModelFactoryProducer : ViewModelFactoryProducer

    /**
     * Loading appears only as the StateFlow's initial value. buildDeviceState returns one of the
     * other two.
     */
    sealed interface DeviceDetailsState {
        data class DeviceAvailable(val deviceDetails: DeviceDetails) : DeviceDetailsState
        data object DeviceNotAvailable : DeviceDetailsState
        data object Loading : DeviceDetailsState
    }
}
