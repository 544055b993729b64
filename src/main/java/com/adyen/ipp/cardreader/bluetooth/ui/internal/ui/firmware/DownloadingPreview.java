/*
 * Draws the firmware update screen in its downloading state, built fresh on each run from the
 * fixed values 0.25 and 2. The callback discards its boolean. invoke adapts the Function2 call to
 * Content. Content returns early when skipping is allowed; otherwise it remembers the callback
 * once per slot and passes state and callback to UpdatingFirmwareScreenUI.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class DownloadingPreview implements Function2 {
    public static DownloadingPreview INSTANCE = new DownloadingPreview();

    public static final Unit ignoreResult(boolean z) {
        return Unit.INSTANCE;
    }

    public static void Content(Composer composer, int i) {
        // For example, with i = 6, 6 & 3 = 2. If getSkipping is also true, the body is skipped and
        // the screen keeps its last output.
        if ((i & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }

        // The trace event is recorded only while a trace is running.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1584876860, i, -1, "com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware.ComposableSingletons$FirmwareManagementScreenKt.lambda-1.<anonymous> (FirmwareManagementScreen.kt:138)");
        }

        // A new Downloading object is created on every pass that reaches this line, rather than
        // being read from an INSTANCE field.
        FirmwareUpdatingScreenState.Downloading downloading = new FirmwareUpdatingScreenState.Downloading(0.25, 2);

        composer.startReplaceGroup(-977089310);
        Object object = composer.rememberedValue();

        // Only the first composition stores the reference; later ones reuse it, so the screen
        // always sees the same callback object.
        if (object == Composer.Companion.getEmpty()) {
            object = (Function1<Boolean, Unit>) DownloadingPreview::ignoreResult;
            composer.updateRememberedValue(object);
        }

        Function1 function = (Function1) object;
        composer.endReplaceGroup();
        FirmwareManagementScreenKt.UpdatingFirmwareScreenUI(downloading, function, composer, 48);

        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // Unboxes the int mask from the Number argument; the return value is always Unit.
        Content((Composer) p0, ((Number) p1).intValue());
        return Unit.INSTANCE;
    }
}
