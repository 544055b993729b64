/*
 * Shows the firmware update screen in its update-failed state, paired with a callback that throws
 * away its boolean. Through INSTANCE and invoke, it acts as a Function2 of composer and mask.
 * Content runs the skip check, an optional trace start and a remembered callback lookup inside a
 * replace group. It then makes the screen call and ends the trace, in that order.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class UpdateFailedPreview implements Function2 {
    /**
     * Single shared instance; because Content is static, the instance only serves as the function
     * object.
     */
    public static UpdateFailedPreview INSTANCE = new UpdateFailedPreview();

    public static final Unit ignoreResult(boolean z) {
        return Unit.INSTANCE;
    }

    public static void Content(Composer composer, int i) {
        // Returns at once when the mask's two low bits are 2 and the composer allows skipping.
        if ((i & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }

        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(182367821, i, -1, "com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware.ComposableSingletons$FirmwareManagementScreenKt.lambda-13.<anonymous> (FirmwareManagementScreen.kt:200)");
        }

        FirmwareUpdatingScreenState.UpdateFailed state =
                FirmwareUpdatingScreenState.UpdateFailed.INSTANCE;

        // The key ties the remembered slot to this spot, and the replace group must close before
        // the screen call.
        composer.startReplaceGroup(-407879789);
        Object object = composer.rememberedValue();

        // Stores the method reference only when nothing was stored before in this slot.
        if (object == Composer.Companion.getEmpty()) {
            object = (Function1<Boolean, Unit>) UpdateFailedPreview::ignoreResult;
            composer.updateRememberedValue(object);
        }

        Function1 function = (Function1) object;
        composer.endReplaceGroup();
        FirmwareManagementScreenKt.UpdatingFirmwareScreenUI(state, function, composer, 54);

        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // Returns Unit whatever Content does.
        Content((Composer) p0, ((Number) p1).intValue());
        return Unit.INSTANCE;
    }
}
