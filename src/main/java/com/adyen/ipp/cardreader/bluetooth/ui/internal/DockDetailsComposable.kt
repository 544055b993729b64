/*
 * Hooks the dock-details screen into navigation. Confirming a firmware update pushes the dock
 * firmware update screen, and disconnecting pops this entry with navigateUp.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DockDetailsScreen
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DockDetailsScreenViewModel

internal class DockDetailsComposable(
    private val viewModelFactoryProducer: DockDetailsScreenViewModel.DockDetailsScreenViewModelFactoryProducer,
    private val navController: NavHostController,
) {

    /**
     * Targets DockFirmwareUpdate, a different route from the FirmwareUpdate route used by device
     * details.
     */
    private fun navigateToDockFirmwareUpdate() {
        navController.navigateToScreen(DeviceManagerScreen.DockFirmwareUpdate)
    }

    /**
     * Pops one entry, returning to whatever screen is below on the back stack.
     */
    private fun navigateBack() {
        navController.navigateUp()
    }

    @Composable
    fun content(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        DockDetailsScreen(viewModelFactoryProducer,
            onUpdateFirmwareConfirm = { navigateToDockFirmwareUpdate() },
            onDisconnect = { navigateBack() })
    }
}
