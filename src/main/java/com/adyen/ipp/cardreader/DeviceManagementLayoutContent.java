/*
 * Composable lambda for the device management layout. It captures the title, the back-navigation
 * flag, the back-press dispatcher and the top app bar scroll behavior at construction. On each
 * composition that is not skipped, it passes all four to
 * DeviceManagementLayoutKt.DeviceManagementLayoutContent.
 */
package com.adyen.ipp.cardreader;

import androidx.activity.OnBackPressedDispatcher;
import androidx.compose.material3.TopAppBarScrollBehavior;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable.DeviceManagementLayoutKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DeviceManagementLayoutContent implements Function2 {
    public final OnBackPressedDispatcher backPressedDispatcher;
    public final boolean canNavigateBack;
    public final TopAppBarScrollBehavior scrollBehavior;
    public final String title;

    public DeviceManagementLayoutContent(String title, boolean canNavigateBack, OnBackPressedDispatcher backPressedDispatcher, TopAppBarScrollBehavior scrollBehavior) {
        this.title = title;
        this.canNavigateBack = canNavigateBack;
        this.backPressedDispatcher = backPressedDispatcher;
        this.scrollBehavior = scrollBehavior;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // Nothing changed since the last composition: skip this group.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            // For example, changed = 2 with the composer skipping lands here, while changed = 0, 1
            // or 3 always runs the content.
            composer.skipToGroupEnd();
        } else {
            // The start and end trace events bracket only the content call, and each is emitted
            // only while tracing is active.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(705226867, changed, -1, "com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable.DeviceManagementLayout.<anonymous> (DeviceManagementLayout.kt:52)");
            }
            // The trailing 0 passes no changed flags, so the callee checks its arguments itself.
            DeviceManagementLayoutKt.DeviceManagementLayoutContent(this.title, this.canNavigateBack, this.backPressedDispatcher, this.scrollBehavior, composer, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
