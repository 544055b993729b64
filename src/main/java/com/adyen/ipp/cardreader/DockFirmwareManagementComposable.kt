/*
 * Content of the navigation destination that shows DockFirmwareManagementScreen, built from a
 * view-model factory producer and the navigation controller. The screen is called through a
 * composable lambda cast to Function2, since such a lambda takes the composer and the changed
 * flags as parameters at run time. The animated scope and the back stack entry are unused.
 */
@file:Suppress("UNCHECKED_CAST")

package com.adyen.ipp.cardreader

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DockFirmwareManagementScreen
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DockFirmwareManagementViewModel

class DockFirmwareManagementComposable(
    @JvmField val factoryProducer: DockFirmwareManagementViewModel.DockFirmwareManagementViewModelFactoryProducer,
    @JvmField val navController: NavHostController,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(containerScope: AnimatedContentScope, it: NavBackStackEntry, composer: Composer, frame: Int) {
        // frame is recorded as the changed flags of this trace section; the numeric key and the
        // text only identify the section.
        if (isTraceInProgress()) {
            traceEventStart(
                1342964123,
                frame,
                -1,
                "com.adyen.ipp.cardreader.bluetooth.ui.internal.dockFirmwareUpdateComposable.<anonymous> (NavigationHost.kt:125)",
            )
        }
        // 0 is the changed flags. The third argument, left out, takes its default.
        val content: @Composable () -> Unit = { DockFirmwareManagementScreen(factoryProducer, navController) }
        (content as Function2<Composer, Int, Unit>)(composer, 0)
        // Closes the trace section that was opened before the screen was composed.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
