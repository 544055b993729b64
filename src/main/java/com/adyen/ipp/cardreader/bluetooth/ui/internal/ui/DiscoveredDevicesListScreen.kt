/*
 * Builds the Compose screen that lists discovered card readers and walks the user through pairing
 * one. DiscoveredDevicesListScreen hands its view model to a prerequisite gate, which navigates
 * away through a callback while a permission or the location setting is missing, and otherwise
 * shows the content. The content collects the view model's pairing, device and auto-navigation
 * flows, then picks a layout by pairing state. Only the state with no pairing under way shows the
 * device list and ties scanning to the lifecycle. The list is a LazyColumn with a description
 * header followed by one item per device, keyed by its id.
 */
@file:OptIn(com.google.accompanist.permissions.ExperimentalPermissionsApi::class)

package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.compose.runtime.getValue
import android.Manifest
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel

import com.adyen.ipp.api.internal.ui.theme.PosMobileColors
import com.adyen.ipp.api.internal.ui.theme.PosMobileDimens
import com.adyen.ipp.cardreader.R
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DiscoveredDevicesListScreenViewModel.DiscoveredDevicesState
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DiscoveredDevicesListScreenViewModel.PairingState
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable.DeviceItem
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable.DeviceManagementLayout
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable.PairNewDeviceLayout
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable.PairingResultLayout
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable.ScreenDescriptionWidget
import com.adyen.ipp.cardreader.utils.PermissionsHelper
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import com.google.accompanist.permissions.rememberPermissionState

import kotlinx.collections.immutable.ImmutableList

/**
 * Fills the available space with a centered spinner, shown in place of the list while the
 * discovered devices are still loading.
 */
@Composable
fun DiscoveredDevicesProgress() {
    Box(modifier = Modifier.fillMaxSize()) {
        CircularProgressIndicator(
            modifier = Modifier
                .align(Alignment.Center)
                .size(PosMobileDimens.circularIndicatorSize),
            strokeWidth = PosMobileDimens.circularIndicatorStrokeWidth,
            color = PosMobileColors.progressSecondary,
        )
    }
}

/**
 * The default model comes from viewModel with the producer's factory, so recompositions reuse the
 * instance held by the current ViewModelStoreOwner. The location flag is read by a plain call, so
 * its value only changes when this function recomposes.
 */
@Composable fun DiscoveredDevicesListScreen(
    factoryProducer: DiscoveredDevicesListScreenViewModel.DiscoveredDevicesListScreenViewModelFactoryProducer,
    onPairingResultClick: () -> Unit,
    onNavigateToLocationPermissionsScreen: () -> Unit,
    onNavigateToBluetoothPermissionsScreen: () -> Unit,
    onNavigateToLocationDisabledScreen: () -> Unit,
    onBluetoothDisabled: () -> Unit,
    model: DiscoveredDevicesListScreenViewModel = viewModel(
        factory = factoryProducer.factory()
    ),
) {
    DiscoveredDevicesPrerequisiteHandler(
        isLocationEnabled = model.locationState.isLocationEnabled(),
        requiresLocation = model.requiresLocation,
        onNavigateToLocationPermissions = onNavigateToLocationPermissionsScreen,
        onNavigateToLocationDisabled = onNavigateToLocationDisabledScreen,
        onNavigateToBluetoothPermissions = onNavigateToBluetoothPermissionsScreen,
        content = {
            DiscoveredDevicesListContent(
                model = model,
                onPairingResultClick = onPairingResultClick,
                onBluetoothDisabled = onBluetoothDisabled
            )
        }
    )
}

/**
 * The list or the pairing progress, by pairing state. Leaves for onBluetoothDisabled once Bluetooth
 * is turned off.
 */
@Composable private fun DiscoveredDevicesListContent(
    model: DiscoveredDevicesListScreenViewModel,
    onPairingResultClick: () -> Unit,
    onBluetoothDisabled: () -> Unit,
) {
    // Both flows are collected only while the lifecycle is at least STARTED, so the layout freezes
    // on the last values while the screen is stopped.
    val pairingState by model.pairingState.collectAsStateWithLifecycle()
    val discoveredDevicesState by model.discoveredDevicesState.collectAsStateWithLifecycle()
    PairingStateContent(
        pairingState = pairingState,
        discoveredDevicesState = discoveredDevicesState,
        onDeviceClick = model::pairDevice,
        startScanning = model::handleStartEvent,
        stopScanning = model::handleStopEvent,
        onPairingResultClick = onPairingResultClick,
        onErrorResultClick = model::selectNewDeviceToPair,
    )
    // The effect is keyed on the flag, so it restarts on each change, and only a true value calls
    // onBluetoothDisabled. A false value, such as at first composition, does nothing.
    val shouldAutoNavigate by model.shouldAutoNavigate.collectAsStateWithLifecycle()
    LaunchedEffect(shouldAutoNavigate) {
        if (shouldAutoNavigate) onBluetoothDisabled()
    }
}

/**
 * Checks run in a fixed order and the first failing check wins. For example, with requiresLocation
 * true, the permission granted and location off, the second branch navigates to the
 * location-disabled screen. When location is required, the Bluetooth permission set is never
 * checked.
 */
@Composable private fun DiscoveredDevicesPrerequisiteHandler(
    isLocationEnabled: Boolean,
    requiresLocation: Boolean,
    onNavigateToLocationPermissions: () -> Unit,
    onNavigateToLocationDisabled: () -> Unit,
    onNavigateToBluetoothPermissions: () -> Unit,
    content: @Composable () -> Unit,
) {
    val locationPermissionState = rememberPermissionState(
        permission = Manifest.permission.ACCESS_FINE_LOCATION
    )
    // The third branch passes only if every permission in PermissionsHelper.permissionList is
    // granted.
    val allRequiredPermissionsState = rememberMultiplePermissionsState(PermissionsHelper.permissionList)
    when {
        // LaunchedEffect(Unit) in each branch fires its navigation callback once each time the
        // branch enters composition, not on every recomposition.
        requiresLocation && !locationPermissionState.status.isGranted -> {
            // Searching for devices requires location permission
            LaunchedEffect(Unit) { onNavigateToLocationPermissions() }
        }
        requiresLocation && !isLocationEnabled -> {
            // Searching for devices additionally requires location to be enabled
            LaunchedEffect(Unit) { onNavigateToLocationDisabled() }
        }
        !requiresLocation && !allRequiredPermissionsState.allPermissionsGranted -> {
            // Searching for devices we either require bluetooth permissions or location
            // permission/enabled, so this indicates we only need bluetooth permissions
            LaunchedEffect(Unit) { onNavigateToBluetoothPermissions() }
        }
        else -> {
            // We now have the required permissions and have the location enabled, if required
            content()
        }
    }
}

/**
 * Exhaustive over the two device states: a loaded list or the progress spinner.
 */
@Composable internal fun DiscoveredDevicesList(
    devicesState: DiscoveredDevicesState,
    onDeviceClick: (Device) -> Unit,
) {
    when (devicesState) {
        is DiscoveredDevicesState.Loaded ->
            DiscoveredDevicesLazyColumn(devicesState.devices, onDeviceClick)
        DiscoveredDevicesState.Loading -> DiscoveredDevicesProgress()
    }
}

@Composable internal fun PairingStateContent(
    pairingState: PairingState,
    discoveredDevicesState: DiscoveredDevicesState,
    onDeviceClick: (Device) -> Unit,
    startScanning: () -> Unit,
    stopScanning: () -> Unit,
    onPairingResultClick: () -> Unit,
    onErrorResultClick: () -> Unit,
) {
    // Success and failure share one result layout. Success calls onPairingResultClick, while
    // failure calls onErrorResultClick, which the caller wires to selectNewDeviceToPair.
    when (pairingState) {
        PairingState.None -> {
            DiscoveredDevicesLayout(
                state = discoveredDevicesState,
                onDeviceClick = onDeviceClick
            )
            // The lifecycle observers exist only while the state is None, so start and stop events
            // during pairing are not forwarded. On re-entering None while the screen is already
            // started, the newly added observer receives the missed ON_START at once, so
            // startScanning runs again.
            LifecycleEventEffect(Lifecycle.Event.ON_START, onEvent = startScanning)
            LifecycleEventEffect(Lifecycle.Event.ON_STOP, onEvent = stopScanning)
        }
        PairingState.Pairing -> PairNewDeviceLayout()
        PairingState.PairingSuccess -> PairingResultLayout(true, onPairingResultClick)
        PairingState.PairingFailure -> PairingResultLayout(false, onErrorResultClick)
    }
}

@Composable private fun DiscoveredDevicesLazyColumn(
    devices: ImmutableList<Device>,
    onDeviceClick: (Device) -> Unit
) {
    val lazyListState = rememberLazyListState()
    LazyColumn(
        state = lazyListState,
        verticalArrangement = Arrangement.spacedBy(PosMobileDimens.paddingExtraSmall),
    ) {
        addDeviceItems(
            devices = devices,
            onDeviceClick = onDeviceClick,
        )
    }
    // Runs once when the column enters composition and jumps to index 0, the description header.
    // This resets any scroll position the saveable list state restored.
    LaunchedEffect(Unit) { lazyListState.scrollToItem(0) }
}

private fun LazyListScope.addDeviceItems(
    devices: ImmutableList<Device>,
    onDeviceClick: (Device) -> Unit,
) {
    // The header uses the fixed key "first", and devices are keyed by id. LazyColumn needs every
    // key to be distinct, so device ids must be unique and must not equal "first".
    item("first") { ScreenDescriptionWidget(text = stringResource(R.string.ippm_pair_new_reader_list_dec)) }
    items(
        items = devices,
        key = { device -> device.id },
    ) { device ->
        DeviceItem(device = device, onDeviceSelected = { onDeviceClick(device) })
    }
}

/**
 * Wraps the device list or the spinner in the shared management layout under the pair-new-reader
 * title.
 */
@Composable private fun DiscoveredDevicesLayout(
    state: DiscoveredDevicesState,
    onDeviceClick: (Device) -> Unit
) {
    DeviceManagementLayout(
        title = stringResource(id = R.string.ippm_pair_new_reader_title),
        content = {
            DiscoveredDevicesList(state, onDeviceClick)
        }
    )
}
