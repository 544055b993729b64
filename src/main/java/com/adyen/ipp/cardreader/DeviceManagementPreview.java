/*
 * A composable Kotlin two-argument function whose body emits nothing between its trace start and
 * end. Apart from skipping, it only records a trace event while tracing is active.
 */
package com.adyen.ipp.cardreader;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DeviceManagementPreview implements Function2 {
    public static DeviceManagementPreview instance;

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // Skipping happens only when the low two bits of the flags equal 2 and the composer allows
        // it.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1114595013, changed, -1,
                        "com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable.ComposableSingletons$DeviceManagementLayoutKt.lambda-1.<anonymous> (DeviceManagementLayout.kt:29)");
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }

    static {
        // The shared instance is created at class initialization.
        instance = new DeviceManagementPreview();
    }
}
