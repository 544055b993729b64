/*
 * Renders the dock reader firmware update flow by turning each state from the view model into one
 * screen: progress, applying, success or failure. DockFirmwareManagementScreen collects
 * firmwareState with lifecycle awareness. It tells FirmwareManagementScreen whether the update has
 * finished and supplies a content lambda that passes the current state and the onResult callback
 * to UpdatingDockFirmwareScreenUI. That function picks exactly one screen per state. Only the
 * download-failure, success and two failed-result screens receive onResult, so any user result
 * comes only from those states.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.adyen.ipp.api.internal.ui.components.widget.ResultWidget
import com.adyen.ipp.cardreader.R
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware.FirmwareApplyingScreen
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware.FirmwareDownloadFailed
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware.FirmwareManagementScreen
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware.FirmwareProgressScreen
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware.FirmwareUpdateSucceeded
import com.adyen.ipp.payment.R as PaymentR

/**
 * Dock reader firmware management screen composable.
 *
 * @param factoryProducer ViewModel factory producer
 * @param navController The [NavHostController].
 * @param model The DockFirmwareManagementViewModel that contains the business logic.
 */
@Composable
internal fun DockFirmwareManagementScreen(
    factoryProducer: DockFirmwareManagementViewModel.DockFirmwareManagementViewModelFactoryProducer,
    navController: NavHostController,
    model: DockFirmwareManagementViewModel = viewModel(factory = factoryProducer.factory())
) {
    // Delegating with by makes every new emission trigger recomposition, and collection pauses
    // while the lifecycle is below started, which lets the view model's WhileSubscribed timeout
    // stop its upstream.
    val firmwareState by model.firmwareState.collectAsStateWithLifecycle()
    // Only the Finished state sets finished to true; every other state, including both failure
    // results, passes false.
    FirmwareManagementScreen(
        navController = navController,
        finished = firmwareState is DockFirmwareUpdatingScreenState.Finished
    ) { onResult ->
        UpdatingDockFirmwareScreenUI(firmwareState, onResult)
    }
}

@Suppress("FunctionNaming")
@Composable
internal fun UpdatingDockFirmwareScreenUI(
    state: DockFirmwareUpdatingScreenState,
    onResult: (Boolean) -> Unit
) {
    // Downloading and UpdatingDevice differ only in title and share the estimate subtitle
    // formatted with 2. Progress is passed as a lambda, so the value is read from the matched
    // state when the progress screen calls it.
    when (state) {
        is DockFirmwareUpdatingScreenState.Downloading ->
            FirmwareProgressScreen(
                progress = { state.progress },
                title = stringResource(R.string.ippm_downloading),
                subtitle = stringResource(R.string.ippm_firmware_apply_download_estimate, 2)
            )
        is DockFirmwareUpdatingScreenState.UpdatingDevice ->
            FirmwareProgressScreen(
                progress = { state.progress },
                title = stringResource(R.string.ippm_installing),
                subtitle = stringResource(R.string.ippm_firmware_apply_download_estimate, 2)
            )
        is DockFirmwareUpdatingScreenState.Applying ->
            FirmwareApplyingScreen(
                title = stringResource(R.string.ippm_applying),
                subtitle = stringResource(R.string.ippm_dock_reader_will_reboot)
            )
        is DockFirmwareUpdatingScreenState.DownloadFailed ->
            FirmwareDownloadFailed(onContinueTapped = onResult)
        is DockFirmwareUpdatingScreenState.Finished ->
            FirmwareUpdateSucceeded(R.string.ippm_update_installed, null, onResult)
        is DockFirmwareUpdatingScreenState.UpdateFailed ->
            DockUpdateFailedResult(onResult = onResult)
        is DockFirmwareUpdatingScreenState.NotStarted ->
            DockUpdateFailedResult(onResult = onResult)
    }
}

/**
 * UpdateFailed and NotStarted both land here, so the NotStarted reason is never shown and the two
 * cases look identical to the user.
 */
@Composable
private fun DockUpdateFailedResult(onResult: (Boolean) -> Unit) {
    // Done calls onResult(true) even though success is false, so the caller's value does not
    // mean the update succeeded.
    ResultWidget(
        success = false,
        title = stringResource(R.string.ippm_update_failed),
        buttonText = stringResource(PaymentR.string.ippm_done_text),
        onButtonClick = { onResult(true) }
    )
}
