/*
 * Wraps the Bluetooth permission explanation screen as a navigation destination. When permission
 * is granted, the current back-stack entry goes to navigateToCallback. A back press sends the user
 * to the known-devices list through navigateToRoot.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader.bluetooth.ui.internal

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.adyen.ipp.api.internal.ui.navigation.navigateToRoot
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.BluetoothPermissionExplainedScreen

internal class BluetoothPermissionsComposable(
    private val navController: NavHostController,
) {

    private fun navigateToPermissionsFlow(
        entry: NavBackStackEntry
    ) {
        // navigateToCallback receives both the entry and the controller, so the route that follows
        // a grant is chosen there, not in this class.
        navigateToCallback(entry, navController)
    }

    /**
     * Back uses navigateToRoot with a fixed target instead of navigateUp, so where it lands does
     * not depend on which screen opened this one.
     */
    private fun navigateToKnownDevicesRoot() {
        navController.navigateToRoot(DeviceManagerScreen.KnownDevicesList)
    }

    @Composable
    fun content(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        BluetoothPermissionExplainedScreen(
            onPermissionGranted = {
                navigateToPermissionsFlow(entry)
            },
            onBackPressed = {
                navigateToKnownDevicesRoot()
            }
        )
    }
}
