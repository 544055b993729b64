/*
 * Previews the device management layout titled "Card Readers". It passes false, two nulls and the
 * shared previewContent composable, and adapts the Kotlin two-argument function call to Compose
 * with the usual skip and trace handling.
 */
package com.adyen.ipp.cardreader;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable.ComposableSingletons$DeviceManagementLayoutKt;
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable.DeviceManagementLayoutKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DeviceManagementLayoutPreview implements Function2 {
    public static DeviceManagementLayoutPreview instance;

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // Skips the body when the low two bits of the flags equal 2 and the composer reports
        // skipping.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // Tracing runs only while a trace is active, and start and end must stay paired.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-220189016, changed, -1,
                        "com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable.ComposableSingletons$DeviceManagementLayoutKt.lambda-5.<anonymous> (DeviceManagementLayout.kt:101)");
            }
            // The content slot takes the previewContent singleton from the layout's composable
            // singletons, so every preview reuses that one instance.
            DeviceManagementLayoutKt.DeviceManagementLayout("Card Readers", false, null, null,
                    ComposableSingletons$DeviceManagementLayoutKt.previewContent, composer, 24582, 14);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }

    static {
        instance = new DeviceManagementLayoutPreview();
    }
}
