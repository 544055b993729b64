/*
 * Drives the firmware update screen. Building the view model calls startFirmwareUpdate on the
 * device manager and combines the resulting progress flow with a single read of the firmware
 * update state. FirmwareScreenStateCollector maps each pair to a FirmwareUpdatingScreenState. The
 * result is exposed as a StateFlow that starts at zero download progress.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.adyen.ipp.api.device.DeviceConnectionType
import com.adyen.ipp.api.internal.ui.viewmodel.DefaultViewModelCoroutineScope
import com.adyen.ipp.api.internal.ui.viewmodel.ViewModelFactoryProducer
import com.adyen.ipp.cardreader.api.device.CardReaderState
import com.adyen.ipp.cardreader.api.device.DeviceManager
import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdateState
import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdatingState
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware.FirmwareUpdatingScreenState.Applying
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware.FirmwareUpdatingScreenState.DownloadFailed
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware.FirmwareUpdatingScreenState.Downloading
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware.FirmwareUpdatingScreenState.Finished
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware.FirmwareUpdatingScreenState.UpdateFailed
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware.FirmwareUpdatingScreenState.UpdateFailedNeedsBluetoothRecovery
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware.FirmwareUpdatingScreenState.UpdatingDevice
import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn

class FirmwareManagementViewModel(
    internal val deviceManager: DeviceManager,
    coroutineDispatcherProvider: CoroutineDispatcherProvider,
) : ViewModel(DefaultViewModelCoroutineScope(coroutineDispatcherProvider)) {

    /**
     * This is read once at construction from the current connection state and does not follow
     * later changes. It is null when the reader is not Connected or reports no connection type.
     */
    val connectionType: DeviceConnectionType? =
        (deviceManager.connectionState.value as? CardReaderState.Connected)?.cardReaderInfo?.deviceConnectionType

    /**
     * WhileSubscribed(5000) keeps the upstream running for 5 seconds after the last collector
     * leaves, so short gaps between collectors do not restart it. Until the first combined value
     * arrives, collectors see Downloading(0.0, 0).
     */
    val firmwareUpdateState: StateFlow<FirmwareUpdatingScreenState> =
        deviceManager.startFirmwareUpdate()
            .combine(firmwareStateFlow()) { firmwareUpdatingState: FirmwareUpdatingState, updateState ->
                FirmwareScreenStateCollector(this)(firmwareUpdatingState, updateState)
            }.stateIn(
                viewModelScope,
                SharingStarted.WhileSubscribed(5000),
                Downloading(0.0, 0)
            )

    /**
     * The flow emits one value and then completes: the result of firmwareUpdateState(), or null if
     * that Result is a failure. Each later progress value is paired with this last value.
     */
    private fun firmwareStateFlow(): Flow<FirmwareUpdateState?> {
        // combine only emits once both flows have emitted at least once
        return flow {
            emit(deviceManager.firmwareUpdateState().getOrNull())
        }
    }

    /**
     * Supplies the factory used by the screen's default viewModel argument.
     */
    interface FirmwareManagementViewModelFactoryProducer : ViewModelFactoryProducer
}
