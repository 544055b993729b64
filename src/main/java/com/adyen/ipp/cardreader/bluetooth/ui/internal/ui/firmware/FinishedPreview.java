/*
 * Renders the firmware update screen in its finished state, with a callback that ignores its
 * boolean. The same string resource is used for both constructor arguments. invoke is the
 * Function2 entry point; it unboxes the mask and calls Content. Content skips when allowed,
 * otherwise stores the callback once in composer memory and hands it with the new state to
 * UpdatingFirmwareScreenUI.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.cardreader.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class FinishedPreview implements Function2 {
    /**
     * Static field holding the instance that callers pass as the Function2; the instance holds no
     * state of its own.
     */
    public static FinishedPreview INSTANCE = new FinishedPreview();

    public static final Unit ignoreResult(boolean z) {
        return Unit.INSTANCE;
    }

    public static void Content(Composer composer, int i) {
        // When i & 3 equals 2 (for instance, i = 2) and the composer says it can skip,
        // skipToGroupEnd keeps the earlier UI and the method returns.
        if ((i & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }

        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(925725040, i, -1, "com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware.ComposableSingletons$FirmwareManagementScreenKt.lambda-9.<anonymous> (FirmwareManagementScreen.kt:178)");
        }

        // Both arguments are R.string.ippm_update_installed, so whichever text each one selects,
        // the same resource appears.
        FirmwareUpdatingScreenState.Finished finished = new FirmwareUpdatingScreenState.Finished(R.string.ippm_update_installed, R.string.ippm_update_installed);

        composer.startReplaceGroup(-1801543670);
        Object object = composer.rememberedValue();

        // On the first pass the slot is Empty, so the reference is stored; afterwards
        // rememberedValue returns it.
        if (object == Composer.Companion.getEmpty()) {
            object = (Function1<Boolean, Unit>) FinishedPreview::ignoreResult;
            composer.updateRememberedValue(object);
        }

        Function1 function = (Function1) object;
        composer.endReplaceGroup();
        FirmwareManagementScreenKt.UpdatingFirmwareScreenUI(finished, function, composer, 48);

        // Ends the trace only when one is in progress, matching the start event above.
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
