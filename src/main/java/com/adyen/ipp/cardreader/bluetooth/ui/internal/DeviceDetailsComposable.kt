/*
 * Binds the device-details screen into navigation by supplying its four callbacks. Disconnecting
 * pops this entry, and confirming a firmware update pushes the firmware update screen. The two
 * location prompts push the permission-explained and location-enabled screens, and both pass
 * DeviceDetails as their argument.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DeviceDetailsScreen
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DeviceDetailsScreenViewModel
import com.google.accompanist.permissions.ExperimentalPermissionsApi

internal class DeviceDetailsComposable(
    private val viewModelFactoryProducer: DeviceDetailsScreenViewModel.DeviceDetailsScreenViewModelFactoryProducer,
    private val navController: NavHostController,
) {

    /**
     * navigateUp pops only this entry, so after a disconnect the user is back on whichever screen
     * pushed the details.
     */
    private fun navigateBack() {
        navController.navigateUp()
    }

    private fun navigateToFirmwareUpdate() {
        navController.navigateToScreen(DeviceManagerScreen.FirmwareUpdate)
    }
    
    /**
     * DeviceDetails is given as the argument here and in the location-enabled route below, so both
     * screens are built with this screen as their origin.
     */
    private fun navigateToLocationPermissionExplained() {
        navController.navigateToScreen(DeviceManagerScreen.LocationPermissionExplained(DeviceManagerScreen.DeviceDetails))
    }

    private fun navigateToLocationEnabled() {
        navController.navigateToScreen(DeviceManagerScreen.LocationEnabled(DeviceManagerScreen.DeviceDetails))
    }

    /**
     * Opts in to the experimental accompanist permissions API for the call inside.
     */
    @OptIn(ExperimentalPermissionsApi::class)
    @Composable
    fun content(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        DeviceDetailsScreen(viewModelFactoryProducer,
            onDisconnect = { navigateBack() },
            onUpdateFirmwareConfirm = { navigateToFirmwareUpdate() },
            onNavigateToLocationPermission = { navigateToLocationPermissionExplained() },
            onNavigateToEnableLocation = { navigateToLocationEnabled() })
    }
}
