/*
 * Renders a dock's device-information screen in Compose. DockDetailsScreen gets a view model from
 * the supplied factory, collects its state and hands each snapshot to DockDetailsContent, which
 * places the content inside a layout titled with the device-info string. DockPropertiesRow lists
 * model name, serial number and firmware version. When an update exists, it lets the user open a
 * confirmation dialog before the firmware-update callback runs.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import com.adyen.ipp.cardreader.R
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DockDetailsScreenViewModel.DockDetailsScreenViewModelFactoryProducer
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DockDetailsScreenViewModel.DockDetailsState
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable.DeviceManagementLayout

/**
 * The default view model comes from viewModel(), so it stays tied to the current owner; the
 * factory is used only when no instance exists yet.
 */
@Composable
internal fun DockDetailsScreen(
    factoryProducer: DockDetailsScreenViewModelFactoryProducer,
    onUpdateFirmwareConfirm: () -> Unit,
    onDisconnect: () -> Unit,
    viewModel: DockDetailsScreenViewModel = viewModel(factory = factoryProducer.factory()),
) {
    // collectAsState makes this composable recompose each time the state flow emits a new
    // DockDetailsState.
    val state by viewModel.state.collectAsState()
    DockDetailsContent(state = state, onUpdateFirmwareConfirm = onUpdateFirmwareConfirm, onDisconnect = onDisconnect)
}

@Composable
internal fun DockDetailsContent(
    state: DockDetailsState,
    onUpdateFirmwareConfirm: () -> Unit,
    onDisconnect: () -> Unit,
) {
    DeviceManagementLayout(stringResource(R.string.ippm_device_info)) { scaffoldPadding ->
        DockDetailsContent(scaffoldPadding, state, onDockClick = onUpdateFirmwareConfirm, onNotAvailableClick = onDisconnect)
    }
}

@Composable
internal fun DockPropertiesRow(
    details: DockDetails,
    onUpdateFirmwareConfirm: () -> Unit,
) {
    // The dialog flag lives in remember, so it survives recomposition but resets to hidden once
    // this row leaves the composition.
    val (showUpdateFirmwareDialog, setShowUpdateFirmwareDialog) = remember { mutableStateOf(false) }

    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The update banner is the only way to set the dialog flag, so without available
            // updates the dialog never appears.
            if (details.updatesAvailable) {
                RemoteFirmwareAvailableDisplay(
                    title = stringResource(R.string.ippm_update_available),
                    onClick = { setShowUpdateFirmwareDialog(true) }
                )
            }
            CardDetailsRow(
                label = stringResource(R.string.ippm_reader_name),
                value = stringResource(details.modelDisplayName)
            )
            CardDetailsRow(
                label = stringResource(R.string.ippm_serial_number),
                value = details.serialNumber
            )
            CardDetailsRow(
                label = stringResource(R.string.ippm_firmware_version),
                value = details.firmwareVersion
            )
            if (showUpdateFirmwareDialog) {
                UpdateFirmwareDialog(
                    onConfirm = {
                        setShowUpdateFirmwareDialog(false)
                        onUpdateFirmwareConfirm()
                    },
                    onDismiss = { setShowUpdateFirmwareDialog(false) },
                    dialogMessage = stringResource(R.string.ippm_update_firmware_dialog_dock),
                )
            }
        }
    }
}
