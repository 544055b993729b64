/*
 * Supplies the content of each navigation destination. Most functions run inside the destination's
 * AnimatedContentScope, get the current back stack entry through currentEntry, and pass both to a
 * wrapper built from the NavHostController and, where the screen has a view model, its factory
 * producer. The two firmware management functions call their screens directly, with no animation
 * scope or entry. Each function that uses currentEntry must run inside a NavHost destination,
 * because currentEntry casts the view model store owner to NavBackStackEntry and that cast throws
 * anywhere else.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DeviceDetailsScreenViewModel.DeviceDetailsScreenViewModelFactoryProducer
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DiscoveredDevicesListScreenViewModel.DiscoveredDevicesListScreenViewModelFactoryProducer
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DockDetailsScreenViewModel.DockDetailsScreenViewModelFactoryProducer
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DockFirmwareManagementScreen
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DockFirmwareManagementViewModel.DockFirmwareManagementViewModelFactoryProducer
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.KnownDevicesListScreenViewModel.KnownDevicesListScreenViewModelFactoryProducer
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.LocationDisabledViewModel.LocationDisabledViewModelFactoryProducer
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware.FirmwareManagementScreen
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware.FirmwareManagementViewModel.FirmwareManagementViewModelFactoryProducer

// Destination contents of NavigationHost. Each one draws its screen through the wrapper that maps
// the screen's callbacks to navigation.

/**
 * Inside a NavHost destination the view model store owner is that destination's back stack entry.
 */
@Composable
private fun currentEntry(): NavBackStackEntry = LocalViewModelStoreOwner.current as NavBackStackEntry

/**
 * A new wrapper is built each time this composable runs; the scope is passed as this and the entry
 * is resolved at this point in the composition.
 */
@Composable
internal fun AnimatedContentScope.knownDevicesListScreen(
    viewModelFactoryProducer: KnownDevicesListScreenViewModelFactoryProducer,
    navController: NavHostController,
) = KnownDevicesComposable(viewModelFactoryProducer, navController).content(this, currentEntry())

/**
 * Same shape as knownDevicesListScreen, with the device details factory producer.
 */
@Composable
internal fun AnimatedContentScope.deviceDetailsScreen(
    viewModelFactoryProducer: DeviceDetailsScreenViewModelFactoryProducer,
    navController: NavHostController,
) = DeviceDetailsComposable(viewModelFactoryProducer, navController).content(this, currentEntry())

/**
 * Same shape again, with the dock details factory producer.
 */
@Composable
internal fun AnimatedContentScope.dockDetailsScreen(
    viewModelFactoryProducer: DockDetailsScreenViewModelFactoryProducer,
    navController: NavHostController,
) = DockDetailsComposable(viewModelFactoryProducer, navController).content(this, currentEntry())

/**
 * The discovered devices factory producer reaches the wrapper that hosts
 * DiscoveredDevicesListScreenViewModel.
 */
@Composable
internal fun AnimatedContentScope.discoveredDevicesListScreen(
    viewModelFactoryProducer: DiscoveredDevicesListScreenViewModelFactoryProducer,
    navController: NavHostController,
) = DiscoveredDevicesListComposable(viewModelFactoryProducer, navController).content(this, currentEntry())

/**
 * Takes navController first but passes it second, in FirmwareManagementScreen's order of factory
 * producer then controller; it needs no AnimatedContentScope receiver and no back stack entry.
 */
@Composable
internal fun deviceFirmwareManagementScreen(
    navController: NavHostController,
    factoryProducer: FirmwareManagementViewModelFactoryProducer,
) = FirmwareManagementScreen(factoryProducer, navController)

/**
 * Same argument swap as deviceFirmwareManagementScreen, into DockFirmwareManagementScreen.
 */
@Composable
internal fun dockFirmwareManagementScreen(
    navController: NavHostController,
    factoryProducer: DockFirmwareManagementViewModelFactoryProducer,
) = DockFirmwareManagementScreen(factoryProducer, navController)

/**
 * This screen has no view model factory, so only the controller goes to the wrapper.
 */
@Composable
internal fun AnimatedContentScope.bluetoothPermissionScreen(navController: NavHostController) =
    BluetoothPermissionsComposable(navController).content(this, currentEntry())

/**
 * This wrapper is called through invoke rather than content, with the same scope and entry
 * arguments.
 */
@Composable
internal fun AnimatedContentScope.locationPermissionScreen(navController: NavHostController) =
    LocationPermissionExplainedComposable(navController).invoke(this, currentEntry())

/**
 * Also called through invoke, with the location disabled factory producer alongside the
 * controller.
 */
@Composable
internal fun AnimatedContentScope.locationDisabledScreen(
    viewModelFactoryProducer: LocationDisabledViewModelFactoryProducer,
    navController: NavHostController,
) = LocationDisabledComposable(viewModelFactoryProducer, navController).invoke(this, currentEntry())
