package com.adyen.ipp.cardreader

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware.FirmwareManagementScreenWithViewModel
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware.FirmwareManagementViewModel

/**
 * Content of a navigation destination that shows FirmwareManagementScreenWithViewModel. The scope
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
            // The key and the name identify this group in a Compose trace. End is only called when
            // tracing is active.
            traceEventStart(
                -1900490949,
                frame,
                -1,
                "com.adyen.ipp.cardreader.bluetooth.ui.internal.firmwareUpdateComposable.<anonymous> (NavigationHost.kt:115)",
            )
        }
        // 0 is the changed flags. Mask 4 sets bit 2, so the third argument, passed as null, takes
        // its default.
        FirmwareManagementScreenWithViewModel(
            factoryProducer,
            navController,
            null,
            composer,
            0,
            4,
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
