/*
 * Makes the known-devices list the starting point of the device manager. Choosing a device or a
 * dock pushes its details screen, and pairing a new device pushes the discovered-devices list.
 * None of these routes carries which device was chosen.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.KnownDevicesListScreen
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.KnownDevicesListScreenViewModel

internal class KnownDevicesComposable(
    private val viewModelFactoryProducer: KnownDevicesListScreenViewModel.KnownDevicesListScreenViewModelFactoryProducer,
    private val navController: NavHostController,
) {

    /**
     * Each push here adds an entry above the list, so navigateUp in the details screens comes back
     * to this list.
     */
    private fun navigateToDeviceDetails() {
        navController.navigateToScreen(DeviceManagerScreen.DeviceDetails)
    }

    private fun navigateToDockDetails() {
        navController.navigateToScreen(DeviceManagerScreen.DockDetails)
    }

    private fun navigateToDiscoveredDevicesList() {
        navController.navigateToScreen(DeviceManagerScreen.DiscoveredDevicesList)
    }

    @Composable
    fun content(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Other screens return here through navigateToRoot with KnownDevicesList, so this list is
        // where those flows end.
        KnownDevicesListScreen(viewModelFactoryProducer,
            onDeviceDetailsClick = { navigateToDeviceDetails() },
            onDockDetailsClick = { navigateToDockDetails() },
            onPairNewDeviceClick = { navigateToDiscoveredDevicesList() })
    }
}
