/*
 * Draws UpdatingDevicePreview inside SurfaceContentKt.DefaultSurface as a Function2 of a Composer
 * and an int change mask. Every path returns Unit, and when the call can be skipped it only calls
 * skipToGroupEnd.
 */
package com.adyen.ipp.cardreader;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware.UpdatingDevicePreview;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Composable body that wraps UpdatingDevicePreview in a Material3 Surface; INSTANCE holds the one shared
 * instance.
 */
public final class FirmwareManagementLambda4 implements Function2 {
    public static FirmwareManagementLambda4 INSTANCE = new FirmwareManagementLambda4();

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int i = ((Number) changedArg).intValue();
        // The body is skipped only when the mask's low two bits are 2 and the composer is
        // skipping. Mask 14 gives 14 & 3 = 2, so it may skip, while mask 3 gives 3 and always
        // draws.
        if ((i & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1723480677, i, -1, "com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware.ComposableSingletons$FirmwareManagementScreenKt.lambda-4.<anonymous> (FirmwareManagementScreen.kt:147)");
            }
            // Surface keeps all its defaults.
            SurfaceContentKt.DefaultSurface((Function2) UpdatingDevicePreview.INSTANCE, composer, 6);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
                return Unit.INSTANCE;
            }
            return Unit.INSTANCE;
        }
        // Leaves the current group without drawing the surface or the preview.
        composer.skipToGroupEnd();
        return Unit.INSTANCE;
    }
}
