/*
 * Renders the firmware update screen in its applying state, with a callback that does nothing. The
 * class is a Compose function of a composer and an int mask. invoke unpacks those two arguments
 * and hands them to Content. Content either skips, or remembers the callback in a replace group
 * and calls UpdatingFirmwareScreenUI.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ApplyingPreview implements Function2 {
    public static ApplyingPreview INSTANCE = new ApplyingPreview();

    public static final Unit ignoreResult(boolean z) {
        return Unit.INSTANCE;
    }

    public static void Content(Composer composer, int i) {
        // With i = 2 or i = 6, i & 3 is 2. If the composer also reports skipping, the group's
        // earlier output stands and nothing below runs.
        if ((i & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }

        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(507413630, i, -1, "com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware.ComposableSingletons$FirmwareManagementScreenKt.lambda-5.<anonymous> (FirmwareManagementScreen.kt:158)");
        }

        FirmwareUpdatingScreenState.Applying state =
                FirmwareUpdatingScreenState.Applying.INSTANCE;

        composer.startReplaceGroup(758166086);
        Object object = composer.rememberedValue();

        // The Empty sentinel means no value is stored yet. The first pass stores the method
        // reference, and later passes get that same Function1 back.
        if (object == Composer.Companion.getEmpty()) {
            object = (Function1<Boolean, Unit>) ApplyingPreview::ignoreResult;
            composer.updateRememberedValue(object);
        }

        Function1 function = (Function1) object;
        // Must pair with the startReplaceGroup above, before the screen call opens its own groups.
        composer.endReplaceGroup();
        FirmwareManagementScreenKt.UpdatingFirmwareScreenUI(state, function, composer, 54);

        // Closes the event that was opened when tracing was on at the start.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // p1 may be any Number, and intValue gives the mask. A non-Composer p0 throws
        // ClassCastException.
        Content((Composer) p0, ((Number) p1).intValue());
        return Unit.INSTANCE;
    }
}
