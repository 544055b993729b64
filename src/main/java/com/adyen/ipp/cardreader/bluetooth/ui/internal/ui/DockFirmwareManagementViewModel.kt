/*
 * Exposes the dock firmware update as a StateFlow of screen states for the UI.
 * startDockFirmwareUpdate is called once, when firmwareState is initialized. Each emitted
 * FirmwareUpdatingState is mapped one-to-one onto a DockFirmwareUpdatingScreenState, and the
 * result is shared through stateIn in the scope passed to ViewModel. Upstream collection starts
 * with the first subscriber and stops 5000 ms after the last one leaves. Until the first mapped
 * emission arrives, subscribers see Downloading with progress 0.0.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import androidx.lifecycle.ViewModel
import com.adyen.ipp.api.internal.ui.viewmodel.DefaultViewModelCoroutineScope
import com.adyen.ipp.api.internal.ui.viewmodel.ViewModelFactoryProducer
import com.adyen.ipp.cardreader.api.device.DeviceManager
import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdatingState
import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class DockFirmwareManagementViewModel internal constructor(
    deviceManager: DeviceManager,
    viewModelScope: DefaultViewModelCoroutineScope
) : ViewModel(viewModelScope) {

    /**
     * Builds the scope from the dispatcher provider and delegates to the internal constructor,
     * which hands that same scope to ViewModel and to stateIn below.
     */
    constructor(
        deviceManager: DeviceManager,
        coroutineDispatcherProvider: CoroutineDispatcherProvider
    ) : this(deviceManager = deviceManager, viewModelScope = DefaultViewModelCoroutineScope(coroutineDispatcherProvider))

    /**
     * DockFirmwareManagementViewModel production interface.
     */
    interface DockFirmwareManagementViewModelFactoryProducer : ViewModelFactoryProducer

    /**
     * Firmware updating state.
     */
    val firmwareState: StateFlow<DockFirmwareUpdatingScreenState> =
        deviceManager
            .startDockFirmwareUpdate()
            .map {
                // The when is the map lambda's value, so it must cover every FirmwareUpdatingState
                // case, and a new subtype will not compile here until it is mapped. Progress and
                // the NotStarted reason are copied across, while Finished and UpdateFailed carry
                // no data forward.
                when (it) {
                    FirmwareUpdatingState.Applying -> DockFirmwareUpdatingScreenState.Applying
                    FirmwareUpdatingState.DownloadFailed -> DockFirmwareUpdatingScreenState.DownloadFailed
                    is FirmwareUpdatingState.Downloading -> DockFirmwareUpdatingScreenState.Downloading(it.progress)
                    is FirmwareUpdatingState.Finished -> DockFirmwareUpdatingScreenState.Finished
                    is FirmwareUpdatingState.UpdateFailed -> DockFirmwareUpdatingScreenState.UpdateFailed
                    is FirmwareUpdatingState.UpdatingDevice -> DockFirmwareUpdatingScreenState.UpdatingDevice(it.progress)
                    is FirmwareUpdatingState.NotStarted -> DockFirmwareUpdatingScreenState.NotStarted(it.reason)
                }
            }
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5000),
                initialValue = DockFirmwareUpdatingScreenState.Downloading(progress = 0.0)
            )
}
