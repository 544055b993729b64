/*
 * Draws the firmware update screen in its updating-device state, built on each pass from the
 * values 0.75 and 3. The callback ignores the boolean it gets. invoke adapts a Function2 call into
 * Content. Content may skip; otherwise it keeps the callback in composer memory within a replace
 * group, so it is created once, and passes it with the state to UpdatingFirmwareScreenUI.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class UpdatingDevicePreview implements Function2 {
    public static UpdatingDevicePreview INSTANCE = new UpdatingDevicePreview();

    public static final Unit ignoreResult(boolean z) {
        return Unit.INSTANCE;
    }

    public static void Content(Composer composer, int i) {
        // For i = 2, i & 3 = 2. If getSkipping also holds, skipToGroupEnd keeps the earlier UI and
        // nothing else here runs.
        if ((i & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }

        // The trace event is opened only while tracing, and closed under the same check below.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-104104074, i, -1, "com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware.ComposableSingletons$FirmwareManagementScreenKt.lambda-3.<anonymous> (FirmwareManagementScreen.kt:148)");
        }

        // The state takes values rather than being a singleton, so it is built anew each time this
        // line runs.
        FirmwareUpdatingScreenState.UpdatingDevice updatingDevice = new FirmwareUpdatingScreenState.UpdatingDevice(0.75, 3);

        composer.startReplaceGroup(2038022756);
        Object object = composer.rememberedValue();

        // The first composition finds Empty and stores the reference; recompositions reuse it.
        if (object == Composer.Companion.getEmpty()) {
            object = (Function1<Boolean, Unit>) UpdatingDevicePreview::ignoreResult;
            composer.updateRememberedValue(object);
        }

        Function1 function = (Function1) object;
        composer.endReplaceGroup();
        // The remembered callback and this state go to the screen, with the constant 48 as the
        // last argument.
        FirmwareManagementScreenKt.UpdatingFirmwareScreenUI(updatingDevice, function, composer, 48);

        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // p1 arrives boxed, so it is unboxed through Number.intValue before the call.
        Content((Composer) p0, ((Number) p1).intValue());
        return Unit.INSTANCE;
    }
}
