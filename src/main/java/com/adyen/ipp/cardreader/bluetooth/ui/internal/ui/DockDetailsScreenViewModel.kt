/*
 * Turns the device manager's dock connection state into screen state for a dock details screen.
 * The state property wraps dockConnectionState in DockDetailsStateFlow, which sends each DockState
 * through resolveDetails. The results are shared in the view model's scope, starting from Loading,
 * and upstream collection stops 5 seconds after the last subscriber leaves. For a connected dock,
 * resolveDetails builds a label resource, the serial number, the firmware version and an update
 * flag.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import androidx.lifecycle.ViewModel
import com.adyen.ipp.api.internal.ui.viewmodel.DefaultViewModelCoroutineScope
import com.adyen.ipp.api.internal.ui.viewmodel.ViewModelFactoryProducer
import com.adyen.ipp.cardreader.R
import com.adyen.ipp.cardreader.api.device.DeviceManager
import com.adyen.ipp.cardreader.api.device.dock.DockState
import com.adyen.ipp.cardreader.api.device.dock.DockType
import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider
import com.adyen.ipp.core.ext.isNotNull
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

class DockDetailsScreenViewModel private constructor(
    private val deviceManager: DeviceManager,
    viewModelScope: DefaultViewModelCoroutineScope,
) : ViewModel(viewModelScope) {

    /**
     * The public constructor builds the default coroutine scope from the dispatcher provider and
     * passes it to the private constructor.
     */
    constructor(
        deviceManager: DeviceManager,
        coroutineDispatcherProvider: CoroutineDispatcherProvider,
    ) : this(deviceManager, DefaultViewModelCoroutineScope(coroutineDispatcherProvider))

    val state: StateFlow<DockDetailsScreenViewModel.DockDetailsState> = DockDetailsStateFlow(
        flow = deviceManager.dockConnectionState,
        model = this,
    ).stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000L),
        initialValue = DockDetailsState.Loading,
    )

    /**
     * Suspends only for a connected dock, where it waits for the firmware update summary; every
     * other state maps directly.
     */
    suspend fun resolveDetails(state: DockState): DockDetailsState = when (state) {
        is DockState.Connected -> {
            // A DockPrinter gets the combined dock and printer label, and every other dock type
            // gets the plain dock label.
            val dockId = if (state.type == DockType.DockPrinter) {
                R.string.ippm_dock_and_printer
            } else {
                R.string.ippm_dock
            }
            val serial = state.serialNumber
            val firmwareVersion = state.firmwareVersion
            val updateSummary = deviceManager.dockFirmwareUpdateSummary().getOrNull()
            // updatesAvailable is true only when getOrNull returned a summary, so a null result
            // reads as no update.
            val updateAvailable = updateSummary.isNotNull()
            DockDetailsState.DockAvailable(
                dockDetails = DockDetails(
                    modelDisplayName = dockId,
                    serialNumber = serial,
                    firmwareVersion = firmwareVersion,
                    updatesAvailable = updateAvailable,
                ),
            )
        }

        is DockState.Connecting -> DockDetailsState.Loading
        is DockState.Attached,
        DockState.Disconnected,
        -> DockDetailsState.DockNotAvailable
    }

    /**
     * Loading serves both as the initial value before any dock state arrives and as the result for
     * Connecting.
     */
    sealed interface DockDetailsState {

        data object Loading : DockDetailsState

        data object DockNotAvailable : DockDetailsState

        data class DockAvailable(
            val dockDetails: DockDetails,
        ) : DockDetailsState
    }

    internal interface DockDetailsScreenViewModelFactoryProducer : ViewModelFactoryProducer
}
