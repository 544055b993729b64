/*
 * Shows the firmware update screen in its error state with a no-op boolean callback. The Function2
 * entry point invoke passes the composer and mask to Content. Content runs the skip check, then
 * optional tracing, then a remembered callback inside a replace group keyed by a fixed int. It
 * ends with the screen call and the matching trace end.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ErrorPreview implements Function2 {
    public static ErrorPreview INSTANCE = new ErrorPreview();

    /**
     * Unit is returned regardless of z, so the screen can call this with either value.
     */
    public static final Unit ignoreResult(boolean z) {
        return Unit.INSTANCE;
    }

    public static void Content(Composer composer, int i) {
        // A low-bit value of 2 plus a skipping composer lets the whole body be skipped.
        if ((i & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }

        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(420507086, i, -1, "com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware.ComposableSingletons$FirmwareManagementScreenKt.lambda-15.<anonymous> (FirmwareManagementScreen.kt:210)");
        }

        FirmwareUpdatingScreenState.Error state =
                FirmwareUpdatingScreenState.Error.INSTANCE;

        // The fixed key marks this remembered slot so the same group is matched on each
        // recomposition. endReplaceGroup must follow before the screen call.
        composer.startReplaceGroup(-1687736651);
        Object object = composer.rememberedValue();

        if (object == Composer.Companion.getEmpty()) {
            object = (Function1<Boolean, Unit>) ErrorPreview::ignoreResult;
            composer.updateRememberedValue(object);
        }

        Function1 function = (Function1) object;
        composer.endReplaceGroup();
        // The singleton Error state and the remembered callback go to the screen function, with
        // the constant 54 as the last argument.
        FirmwareManagementScreenKt.UpdatingFirmwareScreenUI(state, function, composer, 54);

        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // The casts throw ClassCastException if p0 is not a Composer or p1 is not a Number.
        Content((Composer) p0, ((Number) p1).intValue());
        return Unit.INSTANCE;
    }
}
