/*
 * Shared Function2 that unboxes the composer and changed flags, then either skips its group or
 * passes UpdateFailedNeedsBluetoothRecoveryPreview.INSTANCE as content to DefaultSurface, with
 * trace calls around it while tracing is on.
 */
package com.adyen.ipp.cardreader;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware.UpdateFailedNeedsBluetoothRecoveryPreview;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Wraps the UpdateFailedNeedsBluetoothRecoveryPreview firmware content in a Surface with its defaults.
 */
public final class FirmwareManagementSurfaceLambda12 implements Function2 {
    public static FirmwareManagementSurfaceLambda12 INSTANCE = new FirmwareManagementSurfaceLambda12();

    @Override
    public final Object invoke(Object composerM, Object $changed) {
        Composer composer = (Composer) composerM;
        int i = ((Number) $changed).intValue();
        // Low two bits equal to 2 (6 & 3 = 2, for example) with a skipping composer mean nothing
        // changed, so the group is skipped and nothing is drawn.
        if ((i & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // Both trace calls check the same flag, so a start is never left without its end.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1255086062, i, -1, "com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware.ComposableSingletons$FirmwareManagementScreenKt.lambda-12.<anonymous> (FirmwareManagementScreen.kt:189)");
            }
            SurfaceContentKt.DefaultSurface((Function2) UpdateFailedNeedsBluetoothRecoveryPreview.INSTANCE, composer, 6);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
