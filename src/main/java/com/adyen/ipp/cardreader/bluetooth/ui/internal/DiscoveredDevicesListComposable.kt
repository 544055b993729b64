/*
 * Connects the discovered-devices screen to navigation through five callbacks. A pairing result
 * and a Bluetooth-disabled event both reset to the known-devices list with navigateToRoot. The
 * permission and location prompts push explanation screens instead. Both location routes carry
 * DiscoveredDevicesList as their argument, while the Bluetooth permission screen is built with its
 * default arguments.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.adyen.ipp.api.internal.ui.navigation.navigateToRoot
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DiscoveredDevicesListScreen
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DiscoveredDevicesListScreenViewModel

internal class DiscoveredDevicesListComposable(
    private val viewModelFactoryProducer: DiscoveredDevicesListScreenViewModel.DiscoveredDevicesListScreenViewModelFactoryProducer,
    private val navController: NavHostController,
) {

    /**
     * Same target as navigateToKnownDevices. The pairing-result and Bluetooth-disabled paths both
     * finish on the known-devices list as root.
     */
    private fun navigateToKnownDevicesRoot() {
        navController.navigateToRoot(DeviceManagerScreen.KnownDevicesList)
    }

    private fun navigateToLocationPermissionExplained() {
        navController.navigateToScreen(DeviceManagerScreen.LocationPermissionExplained(DeviceManagerScreen.DiscoveredDevicesList))
    }

    /**
     * Unlike the location routes, this route is built with no arguments, so no origin screen is
     * passed to it here.
     */
    private fun navigateToBluetoothPermissionExplained() {
        navController.navigateToScreen(DeviceManagerScreen.BluetoothPermissionExplained())
    }

    private fun navigateToLocationEnabled() {
        navController.navigateToScreen(DeviceManagerScreen.LocationEnabled(DeviceManagerScreen.DiscoveredDevicesList))
    }

    private fun navigateToKnownDevices() {
        navController.navigateToRoot(DeviceManagerScreen.KnownDevicesList)
    }

    @Composable
    fun content(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Each callback wraps a private method, so route choices stay in this class and the screen
        // only reports events.
        DiscoveredDevicesListScreen(viewModelFactoryProducer,
            onPairingResultClick = { navigateToKnownDevicesRoot() },
            onNavigateToLocationPermissionsScreen = { navigateToLocationPermissionExplained() },
            onNavigateToBluetoothPermissionsScreen = { navigateToBluetoothPermissionExplained() },
            onNavigateToLocationDisabledScreen = { navigateToLocationEnabled() },
            onBluetoothDisabled = { navigateToKnownDevices() })
    }
}
