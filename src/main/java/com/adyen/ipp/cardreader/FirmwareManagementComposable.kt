/*
 * Composes FirmwareManagementScreen with the factory producer and navigation controller held by
 * this object. The screen is called through a composable lambda cast to Function2, because such a
 * lambda takes the composer and the changed flags as its parameters at run time. When Compose
 * tracing is on, the call is bracketed by a trace section.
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
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware.FirmwareManagementScreen
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware.FirmwareManagementViewModel

/**
 * Content of a navigation destination that shows FirmwareManagementScreen. The scope
 * and the back stack entry are unused.
 */
class FirmwareManagementComposable(
    @JvmField val factoryProducer: FirmwareManagementViewModel.FirmwareManagementViewModelFactoryProducer,
    @JvmField val navController: NavHostController,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(
        containerScope: AnimatedContentScope,
        it: NavBackStackEntry,
        composer: Composer,
        frame: Int,
    ) {
        if (isTraceInProgress()) {
            // frame is recorded as this section's changed flags; the numeric key and the text only
            // identify the section in the trace.
            traceEventStart(
                -1900490949,
                frame,
                -1,
                "com.adyen.ipp.cardreader.bluetooth.ui.internal.firmwareUpdateComposable.<anonymous> (NavigationHost.kt:115)",
            )
        }
        // 0 is the changed flags. The third argument, left out, takes its default.
        val content: @Composable () -> Unit = { FirmwareManagementScreen(factoryProducer, navController) }
        (content as Function2<Composer, Int, Unit>)(composer, 0)
        if (isTraceInProgress()) {
            // Ends the section begun before the screen call.
            traceEventEnd()
        }
    }
}
