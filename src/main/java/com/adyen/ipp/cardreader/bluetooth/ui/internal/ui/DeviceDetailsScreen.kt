/*
 * Renders a card reader's details screen in Compose: the public DeviceDetailsScreen collects the
 * view model's state, runs disconnect in a coroutine on the IO dispatcher, and builds two location
 * checks from the fine-location permission state and the view model's location checker. The
 * private overload shows DeviceDetailsWidget only while the state is DeviceAvailable. The widget
 * stacks an optional update card, the property rows, a Bluetooth settings link and a firmware
 * update dialog driven by a remembered flag. Tapping the update card checks location permission
 * first and location services second, and opens the dialog only if neither is needed.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import com.adyen.ipp.api.device.DeviceConnectionType
import com.adyen.ipp.api.internal.ui.theme.PosMobileDimens
import com.adyen.ipp.cardreader.R
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable.DeviceManagementLayout
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberPermissionState
import com.google.accompanist.permissions.isGranted
import kotlinx.coroutines.launch

/**
 * Starts the system Bluetooth settings screen from the receiver context; the widget passes in the
 * context read from LocalContext.
 */
private fun Context.openBluetoothSettings() {
    startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
}

@Composable
private fun DisconnectItem(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // fillMaxWidth comes before clickable, so the tap target spans the full width. Padding comes
    // after it, so the padded area is also inside the tap target.
    Text(
        text = stringResource(id = R.string.ippm_disconnect),
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(PosMobileDimens.paddingMedium),
    )
}

@Composable
private fun ConnectedViaDisplay(connectedVia: DeviceConnectionType) {
    CardDetailRow(
        label = stringResource(id = R.string.ippm_connected_via),
    ) {
        // Shows the enum constant's name as written in code, for example Bluetooth, not a
        // localized label.
        Text(text = connectedVia.name)
    }
}

@Composable
private fun DevicePropertiesRow(
    device: DeviceDetails,
    onDisconnect: () -> Unit,
) {
    Row(
        verticalAlignment = Alignment.Top,
        modifier = Modifier,
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            CardDetailsRow(
                label = stringResource(id = R.string.ippm_reader_name),
                value = device.name,
            )
            // The model row is skipped when the model is null or empty. The Bluetooth version
            // below is only checked for emptiness, because isNotEmpty needs a non-null receiver.
            if (!device.model.isNullOrEmpty()) {
                CardDetailsRow(
                    label = stringResource(id = R.string.ippm_reader_model),
                    value = device.model,
                )
            }
            CardDetailsRow(
                label = stringResource(id = R.string.ippm_serial_number),
                value = device.serialNumber,
            )
            CardDetailsRow(
                label = stringResource(id = R.string.ippm_firmware_version),
                value = device.firmwareVersion,
            )
            CardDetailsRow(
                label = stringResource(id = R.string.ippm_system_version),
                value = device.applicationVersion,
            )
            if (device.bluetoothVersion.isNotEmpty()) {
                CardDetailsRow(
                    label = stringResource(id = R.string.ippm_bluetooth_version),
                    value = device.bluetoothVersion,
                )
            }
            ConnectedViaDisplay(connectedVia = device.connectionType)
            CardDetailRow(
                label = stringResource(id = R.string.ippm_battery),
            ) {
                // Renders whatever charging's toString returns, with no formatting.
                Text(text = device.charging.toString())
            }
            // Only Bluetooth connections get a disconnect item; for any other connection type
            // there is no way to disconnect from this screen.
            if (device.connectionType == DeviceConnectionType.Bluetooth) {
                Spacer(modifier = Modifier.height(PosMobileDimens.paddingMedium))
                DisconnectItem(onClick = onDisconnect)
            }
        }
    }
}

@Composable
internal fun DeviceDetailsWidget(
    deviceDetails: DeviceDetails,
    onNavigateToLocationPermission: () -> Unit,
    onDisconnect: () -> Unit,
    onUpdate: () -> Unit,
    onNavigateToEnableLocation: () -> Unit,
    shouldRequestLocationPermission: () -> Boolean,
    shouldEnableLocation: () -> Boolean,
) {
    // Dialog visibility, kept across recompositions by remember; it starts at false again whenever
    // this composable re-enters composition.
    val openDialog = remember { mutableStateOf(false) }
    // Read once into a local so the is-checks here and in the dialog condition can smart-cast it
    // to Available.
    val deviceUpdateStatus = deviceDetails.deviceUpdateStatus
    when (deviceUpdateStatus) {
        is DeviceUpdateStatus.Available -> {
            // The card title comes from the string resource id that the Available status carries.
            RemoteFirmwareAvailableDisplay(title = stringResource(id = deviceUpdateStatus.updateText)) {
                // Location permission and location services come first; only then is the update dialog shown.
                when {
                    // The predicates run at click time, not during composition, so each tap sees
                    // the current permission and location state. Both redirect branches also clear
                    // the dialog flag.
                    shouldRequestLocationPermission() -> {
                        openDialog.value = false
                        onNavigateToLocationPermission()
                    }

                    shouldEnableLocation() -> {
                        openDialog.value = false
                        onNavigateToEnableLocation()
                    }

                    else -> {
                        openDialog.value = true
                    }
                }
            }
        }

        // With no update available, nothing is drawn above the property rows.
        DeviceUpdateStatus.NoUpdates -> Unit
    }
    DevicePropertiesRow(
        device = deviceDetails,
        onDisconnect = onDisconnect,
    )
    // The unpair hint and settings link only make sense for Bluetooth, so other connection types
    // skip them.
    if (deviceDetails.connectionType == DeviceConnectionType.Bluetooth) {
        // LocalContext must be read during composition; the click lambda only captures the value.
        val context = LocalContext.current
        OpenBluetoothSettingsRow { context.openBluetoothSettings() }
    }
    // Both checks are needed: if the status changes to NoUpdates while the flag is still true, the
    // dialog stays hidden. The smart cast also gives access to the duration; for example, 3
    // minutes selects the plural form for 3 and is also passed as the format argument.
    if (openDialog.value && deviceUpdateStatus is DeviceUpdateStatus.Available) {
        UpdateFirmwareDialog(
            onDismiss = { openDialog.value = false },
            onConfirm = {
                openDialog.value = false
                onUpdate()
            },
            dialogMessage = pluralStringResource(
                id = R.plurals.ippm_update_firmware_dialog,
                count = deviceUpdateStatus.estimatedUpdateDurationMinutes,
                deviceUpdateStatus.estimatedUpdateDurationMinutes,
            ),
        )
    }
}

/**
 * The opt-in is required because rememberPermissionState is an experimental accompanist API.
 */
@ExperimentalPermissionsApi
@Composable
fun DeviceDetailsScreen(
    factoryProducer: DeviceDetailsScreenViewModel.DeviceDetailsScreenViewModelFactoryProducer,
    onDisconnect: () -> Unit,
    onUpdateFirmwareConfirm: () -> Unit,
    onNavigateToLocationPermission: () -> Unit,
    onNavigateToEnableLocation: () -> Unit,
    viewModel: DeviceDetailsScreenViewModel = viewModel(factory = factoryProducer.factory()),
) {
    // Only the permission status is read, inside shouldRequestLocationPermission. The permission
    // is never requested here; that is left to onNavigateToLocationPermission.
    val registerPermissionState =
        rememberPermissionState(android.Manifest.permission.ACCESS_FINE_LOCATION)
    // Collection pauses while the lifecycle is below STARTED and resumes afterwards.
    val state by viewModel.state.collectAsStateWithLifecycle()
    DeviceDetailsScreen(
        state = state,
        onUpdate = onUpdateFirmwareConfirm,
        onDisconnect = {
            viewModel.viewModelScope.launch(viewModel.dispatcherProvider.ioDispatcher) {
                // Runs in viewModelScope on the IO dispatcher, so it continues if this composable
                // leaves composition and is cancelled when the view model is cleared. onDisconnect
                // is passed to the view model and not called here.
                viewModel.disconnect(onDisconnect)
            }
        },
        onNavigateToLocationPermission = onNavigateToLocationPermission,
        onNavigateToEnableLocation = onNavigateToEnableLocation,
        shouldRequestLocationPermission = {
            viewModel.isLocationRequired && !registerPermissionState.status.isGranted
        },
        shouldEnableLocation = {
            viewModel.isLocationRequired && !viewModel.locationChecker.isLocationEnabled()
        },
    )
}

@Composable
private fun DeviceDetailsScreen(
    state: DeviceDetailsScreenViewModel.DeviceDetailsState,
    onUpdate: () -> Unit,
    onDisconnect: () -> Unit,
    onNavigateToLocationPermission: () -> Unit,
    onNavigateToEnableLocation: () -> Unit,
    shouldRequestLocationPermission: () -> Boolean,
    shouldEnableLocation: () -> Boolean,
) {
    DeviceManagementLayout(
        title = stringResource(id = R.string.ippm_device_info),
    ) {
        // Any state other than DeviceAvailable leaves the layout with only its title.
        if (state is DeviceDetailsScreenViewModel.DeviceDetailsState.DeviceAvailable) DeviceDetailsWidget(
            deviceDetails = state.deviceDetails,
            onNavigateToLocationPermission = onNavigateToLocationPermission,
            onDisconnect = onDisconnect,
            onUpdate = onUpdate,
            onNavigateToEnableLocation = onNavigateToEnableLocation,
            shouldRequestLocationPermission = shouldRequestLocationPermission,
            shouldEnableLocation = shouldEnableLocation,
        )
    }
}

@Composable
internal fun CardDetailsRow(label: String, value: String? = null) {
    // With a null value only the label is drawn. The value uses a secondary color and a smaller
    // style to set it apart from the label.
    Row {
        Column(
            modifier = Modifier.padding(vertical = PosMobileDimens.paddingExtraSmall),
            verticalArrangement = Arrangement.Center,
        ) {
            Text(
                text = label,
                modifier = Modifier.padding(horizontal = PosMobileDimens.paddingMedium),
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.bodyLarge,
            )
            if (value != null) {
                Text(
                    text = value,
                    modifier = Modifier.padding(horizontal = PosMobileDimens.paddingMedium),
                    color = MaterialTheme.colorScheme.secondary,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }
}

/**
 * Same padding as CardDetailsRow, but the value is a composable slot, and the label has no
 * explicit color, so it uses the surrounding default.
 */
@Composable
private fun CardDetailRow(
    label: String,
    content: @Composable () -> Unit
) {
    Row {
        Column(
            modifier = Modifier.padding(vertical = PosMobileDimens.paddingExtraSmall),
        ) {
            Text(
                text = label,
                modifier = Modifier.padding(horizontal = PosMobileDimens.paddingMedium),
                style = MaterialTheme.typography.bodyLarge,
            )
            // The slot gets the same horizontal padding as the label so the two line up, and its
            // children are centred vertically.
            Row(
                modifier = Modifier.padding(horizontal = PosMobileDimens.paddingMedium),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                content()
            }
        }
    }
}

@Composable
internal fun RemoteFirmwareAvailableDisplay(
    title: String,
    onClick: () -> Unit,
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(PosMobileDimens.paddingMedium),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant
        ),
    ) {
        // Only the text is clickable, not the whole card, so the padding and empty card area
        // ignore taps.
        Text(
            text = title,
            modifier = Modifier.clickable(onClick = onClick),
        )
    }
}

@Composable
private fun OpenBluetoothSettingsRow(onClick: () -> Unit) {
    // Two spans: the explanation in the secondary color followed by a newline, then the link text
    // in medium weight with an underline so it reads as tappable.
    val text = buildAnnotatedString(builder = {
        withStyle(SpanStyle(color = MaterialTheme.colorScheme.secondary)) {
            append(stringResource(id = R.string.ippm_unpair_explanation))
            append("\n")
        }
        withStyle(
            SpanStyle(
                fontWeight = FontWeight.Medium,
                textDecoration = TextDecoration.Underline,
            )
        ) {
            append(stringResource(id = R.string.ippm_open_bluetooth_settings))
        }
    })

    // The whole row is the tap target, covering both the explanation and the link text.
    Row(
        modifier = Modifier.clickable(onClick = onClick),
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(PosMobileDimens.paddingMedium),
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

@Composable
internal fun UpdateFirmwareDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    dialogMessage: String,
) {
    // Tapping outside the dialog and pressing cancel both call onDismiss. The widget's onConfirm
    // clears the flag before calling onUpdate, so the dialog is already closing when the update
    // starts.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onConfirm) {
                Text(text = stringResource(id = android.R.string.ok))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(text = stringResource(id = android.R.string.cancel))
            }
        },
        title = {
            Text(text = stringResource(id = R.string.ippm_firmware_version))
        },
        text = {
            Text(text = dialogMessage)
        },
    )
}
