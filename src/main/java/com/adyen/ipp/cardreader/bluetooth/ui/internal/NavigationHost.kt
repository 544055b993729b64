/*
 * Sets up the Compose navigation graph for the reader and dock screens, starting at
 * "devices/known" with screen animations turned off. Every route hands its screen the one
 * NavHostController remembered here, plus the matching view-model factory producer where it has
 * one. Screens therefore move between routes on that shared controller. The bluetoothPermission,
 * locationPermission and locationEnabled routes take an optional string "callback" argument naming
 * the route to go to next, which navigateToCallback reads and navigates to. navigateToScreen
 * offers navigation by a DeviceManagerScreen's built route.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DeviceDetailsScreenViewModel.DeviceDetailsScreenViewModelFactoryProducer
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DiscoveredDevicesListScreenViewModel.DiscoveredDevicesListScreenViewModelFactoryProducer
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DockDetailsScreenViewModel.DockDetailsScreenViewModelFactoryProducer
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DockFirmwareManagementViewModel.DockFirmwareManagementViewModelFactoryProducer
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.KnownDevicesListScreenViewModel.KnownDevicesListScreenViewModelFactoryProducer
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.LocationDisabledViewModel.LocationDisabledViewModelFactoryProducer
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware.FirmwareManagementViewModel.FirmwareManagementViewModelFactoryProducer

/**
 * The route strings registered here must match exactly what callers pass to navigate, including
 * the "?callback=" form for the three permission and location routes.
 */
@Composable
internal fun NavigationHost(
    deviceDetailsFactoryProducer: DeviceDetailsScreenViewModelFactoryProducer,
    discoveredFactoryProducer: DiscoveredDevicesListScreenViewModelFactoryProducer,
    dockDetailsFactoryProducer: DockDetailsScreenViewModelFactoryProducer,
    dockFirmwareFactoryProducer: DockFirmwareManagementViewModelFactoryProducer,
    knownDevicesFactoryProducer: KnownDevicesListScreenViewModelFactoryProducer,
    locationDisabledFactoryProducer: LocationDisabledViewModelFactoryProducer,
    firmwareManagementFactoryProducer: FirmwareManagementViewModelFactoryProducer
) {
    // Remembered, so recompositions reuse the same controller and its back stack instead of
    // starting over at the start destination.
    val navController = rememberNavController()
    // Enter and exit transitions are None, so screens switch instantly; the pop transitions take
    // these same values by default.
    NavHost(
        navController = navController,
        startDestination = "devices/known",
        enterTransition = { EnterTransition.None },
        exitTransition = { ExitTransition.None }

    ) {
        composable("devices/known") {
            knownDevicesListScreen(
                viewModelFactoryProducer = knownDevicesFactoryProducer, navController = navController
            )
        }

        // The helper receives this NavGraphBuilder, so its route joins the same graph as the
        // inline composable calls.
        bluetoothPermissionDestination(builder = this, navController = navController)

        composable(
            "devices/current/details",
        ) {
            deviceDetailsScreen(
                viewModelFactoryProducer = deviceDetailsFactoryProducer, navController = navController
            )
        }

        composable("devices/dock/details") {
            dockDetailsScreen(
                viewModelFactoryProducer = dockDetailsFactoryProducer, navController = navController
            )
        }

        composable("devices/discovered") {
            discoveredDevicesListScreen(
                viewModelFactoryProducer = discoveredFactoryProducer, navController = navController
            )
        }

        composable("devices/current/update") {
            deviceFirmwareManagementScreen(
                navController = navController,
                factoryProducer = firmwareManagementFactoryProducer,
            )
        }

        composable("devices/dock/update") {
            dockFirmwareManagementScreen(
                navController = navController,
                factoryProducer = dockFirmwareFactoryProducer,
            )
        }

        locationPermissionDestination(builder = this, navController = navController)

        locationEnabledDestination(
            builder = this,
            navController = navController,
            locationDisabledVMProducer = locationDisabledFactoryProducer
        )
    }
}

/**
 * The callback is a query parameter, so "bluetoothPermission" alone and
 * "bluetoothPermission?callback=devices/known" both reach this screen.
 */
private fun bluetoothPermissionDestination(
    builder: NavGraphBuilder,
    navController: NavHostController
) {
    builder.composable(
        route = "bluetoothPermission?callback={callback}",
        arguments = listOf(
            navArgument("callback") {
                // Typed as a string so navigateToCallback can read it back with getString and use
                // it directly as a route.
                type = NavType.StringType
            }
        )
    ) {
        bluetoothPermissionScreen(navController = navController)
    }
}

/**
 * Same callback pattern as the Bluetooth permission route, but this screen also gets a view-model
 * factory producer.
 */
private fun locationEnabledDestination(
    builder: NavGraphBuilder,
    navController: NavHostController,
    locationDisabledVMProducer: LocationDisabledViewModelFactoryProducer
) {
    builder.composable(
        route = "locationEnabled?callback={callback}",
        arguments = listOf(
            navArgument("callback") {
                type = NavType.StringType
            }
        )
    ) {
        locationDisabledScreen(
            viewModelFactoryProducer = locationDisabledVMProducer,
            navController = navController
        )
    }
}

/**
 * Same callback pattern as the Bluetooth permission route, with no view-model producer.
 */
private fun locationPermissionDestination(
    builder: NavGraphBuilder,
    navController: NavHostController
) {
    builder.composable(
        route = "locationPermission?callback={callback}",
        arguments = listOf(
            navArgument("callback") {
                type = NavType.StringType
            }
        )
    ) {
        locationPermissionScreen(navController = navController)
    }
}

// Navigates to the route given in the "callback" argument, popping any existing entry of it first.
internal fun navigateToCallback(
    callback: NavBackStackEntry,
    navController: NavHostController
) {
    // If the entry has no arguments or no "callback" value, the chain stops at null and no
    // navigation happens.
    callback.arguments?.getString("callback")?.let { destination ->
        navController.navigate(destination) {
            // Popping inclusively up to the target's own route removes an existing copy of it and
            // everything above it. For example, returning to "devices/known" leaves a single copy
            // of it rather than stacking a second one.
            popUpTo(
                route = destination
            ) {
                inclusive = true
            }
        }
    }
}

/**
 * Navigates with default options, so the new screen is pushed on top and nothing is popped, unlike
 * navigateToCallback.
 */
internal fun NavHostController.navigateToScreen(screen: DeviceManagerScreen) {
    navigate(screen.buildRoute())
}
