/*
 * Builds the Compose screen that lists card readers. A stateful entry point collects the view
 * model's state and forwards lifecycle events to it, and a stateless overload draws that state.
 * Until the state is Loaded, the screen shows only a titled empty layout. After that it shows a
 * LazyColumn with a dock item, a connected-reader header and the known-readers section, plus a
 * pairing button. The header chooses between a USB prompt, Bluetooth enable and permission cards,
 * or the connected reader, based on the connection type and ConnectivityState. Two Context
 * extensions open the system screens for app settings and for turning Bluetooth on.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.FloatingActionButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.adyen.ipp.api.device.DeviceConnectionType
import com.adyen.ipp.api.internal.ui.theme.PosMobileDimens
import com.adyen.ipp.cardreader.R
import com.adyen.ipp.cardreader.api.device.dock.DockState
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable.CardReaderDeviceWidget
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable.CardReaderWidget
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable.DeviceItem
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable.DeviceManagementLayout
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable.SwipeCardReaderDeviceWidget
import com.adyen.ipp.cardreader.knownDevicesDockItem
import com.adyen.ipp.cardreader.utils.PermissionsHelper
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import kotlinx.collections.immutable.ImmutableList
import java.util.Locale

/**
 * ScreenComposable that renders list of created [Device]s.
 */
@Suppress("LongParameterList")
@Composable
internal fun KnownDevicesListScreen(
    factoryProducer: KnownDevicesListScreenViewModel.KnownDevicesListScreenViewModelFactoryProducer,
    onDeviceDetailsClick: () -> Unit,
    onDockDetailsClick: () -> Unit,
    onPairNewDeviceClick: () -> Unit,
    model: KnownDevicesListScreenViewModel = viewModel(factory = factoryProducer.factory()),
) {
    // Collection stops while the lifecycle is below STARTED, so the screen keeps its last value
    // while stopped and recomposes on each new value after restart.
    val knownDevicesState by model.state.collectAsStateWithLifecycle()

    // Navigation callbacks pass straight through, while reader, refresh, settings and dock actions
    // are bound to the model as method references.
    KnownDevicesListScreen(
        state = knownDevicesState,
        onPairNewDeviceClick = onPairNewDeviceClick,
        onDeviceDetailsClick = onDeviceDetailsClick,
        onDockDetailsClick = onDockDetailsClick,
        onDeviceClick = model::onDeviceClick,
        onRefresh = model::onRefresh,
        onSettingsClick = model::onSettingsClick,
        onDockClick = model::onDockClick,
    )

    // Each effect fires on every matching event, not once. Android delivers them in the order
    // start, resume, pause, stop, so the model sees that order whatever order these effects are
    // declared in.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        model.resume()
    }

    LifecycleEventEffect(Lifecycle.Event.ON_PAUSE) {
        model.pause()
    }

    LifecycleEventEffect(Lifecycle.Event.ON_START) {
        model.start()
    }

    LifecycleEventEffect(Lifecycle.Event.ON_STOP) {
        model.stop()
    }
}

/**
 * Shows a list of the known and connected devices, and a FAB button for scanning for new devices.
 */
@Suppress("LongParameterList", "LongMethod")
@Composable
internal fun KnownDevicesListScreen(
    state: KnownDevicesListScreenViewModel.KnownDevicesState,
    onPairNewDeviceClick: () -> Unit,
    onDeviceDetailsClick: () -> Unit,
    onDockDetailsClick: () -> Unit,
    onDeviceClick: (Device) -> Unit,
    onRefresh: () -> Unit = {},
    onSettingsClick: () -> Unit = {},
    onDockClick: (DockState.Attached) -> Unit,
) {
    // Until the first Loaded state arrives only the empty layout is shown.
    if (state !is KnownDevicesListScreenViewModel.KnownDevicesState.Loaded) {
        // The content lambda is empty, so only the title appears and no pairing button is offered
        // before loading finishes.
        DeviceManagementLayout(title = stringResource(R.string.ippm_devices)) {}
        return
    }

    // The pair button appears only when Bluetooth permissions are granted and neither a Bluetooth
    // reader nor a Connected dock is present. For example, with permissions granted and only a USB
    // reader connected, the button shows; with a Bluetooth reader connected, it is hidden.
    DeviceManagementLayout(
        title = stringResource(R.string.ippm_devices),
        floatingActionButton = {
            val showRefresh = state.connectivityState.bluetoothPermissionsGranted
            val connected = state.connectedDevice?.connectionType == DeviceConnectionType.Bluetooth ||
                state.connectedDockDevice?.dockState is DockState.Connected

            if (showRefresh && !connected) {
                ExtendedFloatingActionButton(
                    text = {
                        Text(text = stringResource(R.string.ippm_pair_card_reader))
                    },
                    onClick = onPairNewDeviceClick,
                    modifier = Modifier
                        .padding(
                            horizontal = PosMobileDimens.paddingMedium,
                            vertical = PosMobileDimens.paddingExtraSmall,
                        ),
                    elevation = FloatingActionButtonDefaults.elevation(defaultElevation = PosMobileDimens.elevation),
                    icon = { Icon(Icons.Filled.Add, contentDescription = null) },
                )
            }
        },
        content = {
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = PosMobileDimens.paddingLarge),
                contentPadding = PaddingValues(vertical = PosMobileDimens.paddingMedium),
            ) {
                // Keys must be unique within the LazyColumn. These fixed string keys sit next to
                // the device ids added by DeviceListItems, and DeviceListItems emits
                // "header_readers" in at most one branch.
                item(key = "header_dock") {
                    // The whole state is handed over, with the device-details and dock-details
                    // callbacks as the primary and secondary actions and onDockClick for dock
                    // selection.
                    KnownDevicesLoadedItem(
                        state = state,
                        onPrimaryAction = onDeviceDetailsClick,
                        onSecondaryAction = onDockDetailsClick,
                        onDeviceSelected = onDockClick,
                    )
                }

                // This item is always added, but ConnectedDevicesHeader may draw nothing when a
                // docked reader is connected.
                item(
                    key = "header_connected",
                    content = {
                        ConnectedDevicesHeader(
                            connectedDevice = state.connectedDevice,
                            connectedDockDevice = state.connectedDockDevice,
                            connectivityState = state.connectivityState,
                            onDeviceDetailsClick = onDeviceDetailsClick,
                            onRefresh = onRefresh,
                            onSettingsClick = onSettingsClick,
                        )
                    },
                )

                // This is a LazyListScope extension rather than a composable, so it runs while the
                // list is being built and only registers items.
                DeviceListItems(
                    shouldShowKnownDevices = state.connectivityState.bluetoothPermissionsGranted &&
                        state.devices.isNotEmpty(),
                    previouslyKnownDevices = state.devices,
                    connectedDevice = state.connectedDevice,
                    onDeviceClick = onDeviceClick,
                )
            }
        },
    )
}

/**
 * The branches are tried in order. The known-readers list wins when permissions are granted and
 * devices is non-empty. Otherwise a USB connection shows a "no additional devices" card, and a
 * Dock connection shows the dock item. For example, with permissions denied and a Bluetooth
 * reader, or with no reader at all, nothing is added.
 */
@Suppress("LongParameterList")
internal fun LazyListScope.DeviceListItems(
    shouldShowKnownDevices: Boolean,
    previouslyKnownDevices: ImmutableList<Device>,
    connectedDevice: ConnectedDevice?,
    onDeviceClick: (Device) -> Unit,
) {
    if (shouldShowKnownDevices) {
        item(key = "header_readers") {
            SectionText(stringResource(R.string.ippm_my_card_readers))
        }
        // Compose rejects duplicate keys in a lazy list, so each device id must be unique within
        // previouslyKnownDevices. A stable id also keeps row state tied to the same device when
        // the list reorders.
        items(
            items = previouslyKnownDevices,
            key = { it.id },
        ) { item ->
            DeviceItem(
                device = item,
                onDeviceSelected = { onDeviceClick(item) },
            )
        }
    } else if (connectedDevice?.connectionType == DeviceConnectionType.Usb) {
        item(key = "header_readers") {
            EmptyContentCard(stringResource(R.string.ippm_no_additional_devices_paired))
        }
    } else if (connectedDevice?.connectionType == DeviceConnectionType.Dock) {
        item(key = "header_readers") {
            knownDevicesDockItem()
        }
    }
}

/**
 * This card has an icon, a message and one text button, and the header uses it for its USB,
 * Bluetooth-enable and permission prompts.
 */
@Suppress("LongParameterList")
@Composable
internal fun EmptyContentCard(
    icon: Painter,
    text: String,
    buttonText: String,
    onClick: () -> Unit,
) = CardReaderWidget {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(painter = icon, contentDescription = null)
        // Weight 1f gives the text all the width left after the icon and button, which keeps the
        // button at the trailing edge even with long messages.
        Text(text = text, modifier = Modifier.weight(1f))
        TextButton(onClick = onClick) {
            Text(text = buttonText)
        }
    }
}

@Composable
internal fun EmptyContentCard(text: String) = CardReaderWidget {
    Text(text = text)
}

@Composable
internal fun SectionText(text: String) {
    // Locale.ROOT makes the uppercase result the same on every device, avoiding locale rules such
    // as Turkish dotted and dotless i.
    Text(
        text = text.uppercase(Locale.ROOT),
        style = MaterialTheme.typography.labelMedium,
        color = MaterialTheme.colorScheme.tertiary,
        modifier = Modifier.padding(
            horizontal = PosMobileDimens.paddingMedium,
            vertical = PosMobileDimens.paddingExtraSmall,
        ),
    )
}

/**
 * The header is skipped only when both a dock device exists and the connected reader uses Dock.
 * Otherwise a USB connection skips all Bluetooth checks. Without USB, denied permissions show the
 * permission card and request. Granted permissions with Bluetooth off show the enable card.
 * Granted permissions with Bluetooth on show the connected reader or a placeholder.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Suppress("LongParameterList")
@Composable
internal fun ConnectedDevicesHeader(
    connectedDevice: ConnectedDevice?,
    connectedDockDevice: ConnectedDockDevice?,
    connectivityState: KnownDevicesListScreenViewModel.ConnectivityState,
    onDeviceDetailsClick: () -> Unit,
    onRefresh: () -> Unit,
    onSettingsClick: () -> Unit,
) {
    // A docked reader is not shown in this header
    if (connectedDockDevice == null || connectedDevice?.connectionType != DeviceConnectionType.Dock) {
        SectionText(stringResource(R.string.ippm_connected_card_reader))

        // This prompt is added on top of whichever card follows. For example, with no reader, a
        // known USB device, permissions granted and Bluetooth on, the user sees the allow-USB card
        // and then "no card reader connected".
        if (connectedDevice == null && connectivityState.usbKnownDevice) {
            EmptyContentCard(
                icon = painterResource(R.drawable.ippm_ic_usb),
                text = stringResource(R.string.ippm_allow_usb),
                buttonText = stringResource(R.string.ippm_allow),
                onClick = onSettingsClick,
            )
        }

        // The context is read during composition because the click lambdas below run outside
        // composition, where CompositionLocals cannot be read.
        val context = LocalContext.current

        if (connectedDevice?.connectionType == DeviceConnectionType.Usb || connectivityState.bluetoothPermissionsGranted) {
            if (connectedDevice?.connectionType == DeviceConnectionType.Usb || connectivityState.bluetoothEnabled) {
                ConnectedDeviceView(
                    connectedDevice = connectedDevice,
                    onDeviceDetailsClick = onDeviceDetailsClick,
                    onRefresh = onRefresh,
                )
            } else {
                EmptyContentCard(
                    icon = painterResource(R.drawable.ippm_ic_bluetooth),
                    text = stringResource(R.string.ippm_enable_bluetooth),
                    buttonText = stringResource(R.string.ippm_enable),
                    onClick = {
                        context.requestBluetoothEnable()
                    },
                )
            }
        } else {
            // The permission state is remembered only while this branch is in composition, and a
            // new one is created each time the branch re-enters.
            val permissionsState =
                rememberMultiplePermissionsState(PermissionsHelper.permissionList)

            EmptyContentCard(
                icon = painterResource(R.drawable.ippm_ic_bluetooth),
                text = stringResource(R.string.ippm_allow_bluetooth),
                buttonText = stringResource(R.string.ippm_settings),
                onClick = {
                    context.openAppSettings()
                },
            )

            // The Unit key makes the system permission request launch once each time this branch
            // enters composition, not on every recomposition. The card's settings button remains a
            // second route to grant permissions.
            LaunchedEffect(Unit) {
                permissionsState.launchMultiplePermissionRequest()
            }
        }
    }
}

@Composable
private fun ConnectedDeviceView(
    connectedDevice: ConnectedDevice?,
    onDeviceDetailsClick: () -> Unit,
    onRefresh: () -> Unit,
) {
    // Only Bluetooth readers can be swiped away to disconnect; other connection types show the
    // widget without that action.
    if (connectedDevice?.connectionType == DeviceConnectionType.Bluetooth) {
        // Dismissing the swipe widget calls onRefresh, which for this screen is the model's
        // onRefresh.
        SwipeCardReaderDeviceWidget(
            device = connectedDevice,
            onClick = onDeviceDetailsClick,
            onDeviceDismiss = onRefresh,
        )
    } else if (connectedDevice != null) {
        CardReaderDeviceWidget(
            device = connectedDevice,
            onClick = onDeviceDetailsClick,
        )
    } else {
        // A null reader shows a placeholder card instead of a widget.
        EmptyContentCard(stringResource(R.string.ippm_no_card_reader_connected))
    }
}

private fun Context.openAppSettings() {
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
    // The "package" scheme with this app's package name points the details screen at this app
    // rather than at a list of all apps.
    val uri = Uri.fromParts("package", this.packageName, null)
    intent.data = uri
    startActivity(intent)
}

private fun Context.requestBluetoothEnable() {
    // If the permission named by PermissionsHelper is not granted, the tap does nothing and no
    // intent is started.
    if (ContextCompat.checkSelfPermission(
            this,
            PermissionsHelper.permissionName,
        ) == PackageManager.PERMISSION_GRANTED
    ) {
        startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
    }
}
