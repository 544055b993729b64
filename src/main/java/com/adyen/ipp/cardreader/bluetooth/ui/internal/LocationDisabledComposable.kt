package com.adyen.ipp.cardreader.bluetooth.ui.internal

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.adyen.ipp.api.internal.ui.navigation.navigateToRoot
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.LocationDisabledScreen
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.LocationDisabledViewModel

/**
 * Screen wrapper used as a navigation destination; location turned on goes back to the callback
 * route, while back resets the stack to the known devices list.
 */
internal class LocationDisabledComposable(
    private val viewModelFactoryProducer: LocationDisabledViewModel.LocationDisabledViewModelFactoryProducer,
    private val navController: NavHostController
) {

    @Composable
    fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        LocationDisabledScreen(
            factoryProducer =  viewModelFactoryProducer,
            onBackPressed =  { navController.navigateToKnownDevices() },
            onLocationEnabled =  { navigateToCallback(backStackEntry, navController) },
        )
    }

    /**
     * Goes to the list as root instead of pushing it, so the stack holds no copies.
     */
    private fun NavHostController.navigateToKnownDevices() {
        navigateToRoot(DeviceManagerScreen.KnownDevicesList)
    }
}
