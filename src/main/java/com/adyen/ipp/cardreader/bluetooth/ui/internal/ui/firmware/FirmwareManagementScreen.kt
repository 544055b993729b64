/*
 * Runs the firmware update flow in Compose. The view-model overload collects the update state and
 * passes it to the generic host, which keeps the display on, wraps the content in a Scaffold and
 * handles back navigation. The content receives an onResult callback that pops one or two
 * back-stack entries. The back button calls that callback with true only after the state is
 * Finished. UpdatingFirmwareScreenUI maps each screen state to its progress, applying, success or
 * failure screen.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware

import android.app.Activity
import android.view.WindowManager
import androidx.activity.compose.BackHandler
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.adyen.ipp.cardreader.R

@Composable
fun FirmwareManagementScreen(
    navController: NavHostController,
    finished: Boolean,
    content: @Composable ((Boolean) -> Unit) -> Unit,
) {
    // The safe cast gives null when the context is not an Activity, and then the keep-screen-on
    // flag is never touched.
    val window = (LocalContext.current as? Activity)?.window
    if (window != null) {
        // Keep the screen on while the firmware screens are shown
        DisposableEffect(Unit) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            onDispose {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }
    }

    // With popTwice true, this screen and the entry beneath it are both popped; with false, only
    // this screen is popped.
    val onResult: (Boolean) -> Unit = { popTwice ->
        if (popTwice) {
            navController.popBackStack()
        }
        navController.popBackStack()
    }
    Scaffold {
        content(onResult)
    }

    BackHandler {
        // Back only leaves once the update has finished
        if (finished) {
            // When the update has not finished, the BackHandler still consumes the press, so back
            // does nothing.
            onResult(true)
        }
    }
}

@Composable
fun FirmwareManagementScreen(
    factoryProducer: FirmwareManagementViewModel.FirmwareManagementViewModelFactoryProducer,
    navController: NavHostController,
    viewModel: FirmwareManagementViewModel = viewModel(factory = factoryProducer.factory()),
) {
    val state by viewModel.firmwareUpdateState.collectAsStateWithLifecycle()

    // finished is derived from the collected state, so the back button starts working as soon as a
    // Finished state is emitted.
    return FirmwareManagementScreen(
        navController = navController,
        finished = state is FirmwareUpdatingScreenState.Finished,
        content = { onResult ->
            UpdatingFirmwareScreenUI(state, onResult)
        },
    )
}

@Composable
fun UpdatingFirmwareScreenUI(
    state: FirmwareUpdatingScreenState,
    onResult: (Boolean) -> Unit,
) {
    // Downloading and UpdatingDevice share the progress screen and the same minutes estimate,
    // differing only in title. UpdateFailed and Error share one failure screen.
    when (state) {
        is FirmwareUpdatingScreenState.Downloading -> FirmwareProgressScreen(
            { state.progress },
            stringResource(R.string.ippm_downloading),
            stringResource(R.string.ippm_firmware_apply_download_estimate, state.numMinutes),
        )

        is FirmwareUpdatingScreenState.UpdatingDevice -> FirmwareProgressScreen(
            { state.progress },
            stringResource(R.string.ippm_installing),
            stringResource(R.string.ippm_firmware_apply_download_estimate, state.numMinutes),
        )

        is FirmwareUpdatingScreenState.Applying -> FirmwareApplyingScreen(
            stringResource(R.string.ippm_applying),
            stringResource(R.string.ippm_reader_will_reboot),
        )

        is FirmwareUpdatingScreenState.DownloadFailed -> FirmwareDownloadFailed(onResult)

        is FirmwareUpdatingScreenState.Finished -> FirmwareUpdateSucceeded(
            state.title,
            state.subtitle,
            onResult,
        )

        is FirmwareUpdatingScreenState.UpdateFailed,
        FirmwareUpdatingScreenState.Error -> FirmwareUpdateFailed(onResult)

        // Error and UpdateFailedNeedsBluetoothRecovery are matched by equality without is, unlike
        // the other states.
        FirmwareUpdatingScreenState.UpdateFailedNeedsBluetoothRecovery -> FirmwareUpdateFailedNeedsBluetoothRecovery(onResult)
    }
}
