/*
 * Renders the firmware update screen in the state for a failed update that needs Bluetooth
 * recovery, with a boolean callback that does nothing. invoke turns the Function2 call into a
 * Content call. Content checks whether it may skip and opens a trace event when tracing is on. It
 * then keeps the callback in a keyed replace group across recompositions and draws the screen.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class UpdateFailedNeedsBluetoothRecoveryPreview implements Function2 {
    public static UpdateFailedNeedsBluetoothRecoveryPreview INSTANCE = new UpdateFailedNeedsBluetoothRecoveryPreview();

    /**
     * Accepts the screen's boolean and returns Unit without acting on it.
     */
    public static final Unit ignoreResult(boolean z) {
        return Unit.INSTANCE;
    }

    public static void Content(Composer composer, int i) {
        // A mask such as 6 gives 6 & 3 = 2. Together with getSkipping, this lets the function
        // reuse its last output.
        if ((i & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }

        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-58137079, i, -1, "com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware.ComposableSingletons$FirmwareManagementScreenKt.lambda-11.<anonymous> (FirmwareManagementScreen.kt:190)");
        }

        // The singleton state is read directly, so every pass hands the same object to the screen.
        FirmwareUpdatingScreenState.UpdateFailedNeedsBluetoothRecovery state =
                FirmwareUpdatingScreenState.UpdateFailedNeedsBluetoothRecovery.INSTANCE;

        composer.startReplaceGroup(871977393);
        // The Empty check below decides whether this is the first composition for this slot.
        Object object = composer.rememberedValue();

        if (object == Composer.Companion.getEmpty()) {
            object = (Function1<Boolean, Unit>) UpdateFailedNeedsBluetoothRecoveryPreview::ignoreResult;
            composer.updateRememberedValue(object);
        }

        Function1 function = (Function1) object;
        composer.endReplaceGroup();
        // The remembered callback keeps its identity across passes; the last argument is the
        // constant 54.
        FirmwareManagementScreenKt.UpdatingFirmwareScreenUI(state, function, composer, 54);

        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // Casting p0 and unboxing p1 adapt the untyped Function2 call to Content's parameter
        // types.
        Content((Composer) p0, ((Number) p1).intValue());
        return Unit.INSTANCE;
    }
}
