/*
 * Wraps the location-permission explanation screen as a navigation destination: once the
 * permission is granted it navigates to the callback route through navigateToCallback with this
 * destination's back stack entry, and a back press resets the stack to the known devices list as
 * its root.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.adyen.ipp.api.internal.ui.navigation.navigateToRoot
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.LocationPermissionExplainedScreen

internal class LocationPermissionExplainedComposable(
    private val navController: NavHostController
) {

    @Composable
    fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        LocationPermissionExplainedScreen(
            onPermissionGranted = { navigateToCallback(backStackEntry, navController) },
            onBackPressed = { navController.navigateToKnownDevices() },
        )
    }

    private fun NavHostController.navigateToKnownDevices() {
        navigateToRoot(DeviceManagerScreen.KnownDevicesList)
    }
}
