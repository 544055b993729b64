/*
 * Shows the firmware update screen in its download-failed state, with a boolean callback that
 * ignores its input. Callers reach it as a Function2 through INSTANCE. invoke casts the composer
 * and mask and calls Content. Content either skips, or remembers the callback in a keyed replace
 * group and draws the screen.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class DownloadFailedPreview implements Function2 {
    /**
     * Shared instance used as the Function2 value; since Content is static, the instance carries
     * no state.
     */
    public static DownloadFailedPreview INSTANCE = new DownloadFailedPreview();

    /**
     * Takes the boolean the screen reports and drops it, so no choice made on this screen has any
     * effect.
     */
    public static final Unit ignoreResult(boolean z) {
        return Unit.INSTANCE;
    }

    public static void Content(Composer composer, int i) {
        // Skipping happens only when the mask's low two bits are 2 and the composer agrees. In
        // that case skipToGroupEnd leaves the prior result in place.
        if ((i & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }

        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-15439763, i, -1, "com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware.ComposableSingletons$FirmwareManagementScreenKt.lambda-7.<anonymous> (FirmwareManagementScreen.kt:168)");
        }

        FirmwareUpdatingScreenState.DownloadFailed state =
                FirmwareUpdatingScreenState.DownloadFailed.INSTANCE;

        composer.startReplaceGroup(-521690200);
        // Returns what this slot holds from an earlier composition, or the Empty sentinel on the
        // first pass.
        Object object = composer.rememberedValue();

        if (object == Composer.Companion.getEmpty()) {
            object = (Function1<Boolean, Unit>) DownloadFailedPreview::ignoreResult;
            composer.updateRememberedValue(object);
        }

        Function1 function = (Function1) object;
        composer.endReplaceGroup();
        // The remembered function is passed here, rather than a new reference on each pass.
        FirmwareManagementScreenKt.UpdatingFirmwareScreenUI(state, function, composer, 54);

        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Content((Composer) p0, ((Number) p1).intValue());
        return Unit.INSTANCE;
    }
}
