/*
 * Renders UpdatingDockFirmwareScreenUI in its UpdateFailed state with a Boolean callback that does
 * nothing, as a stateless composable lambda. invoke unboxes the composer and the changed mask for
 * render, which either keeps the previous output or passes the state and a remembered callback to
 * the screen.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** Composable lambda showing the dock firmware screen after a failed update. */
public final class DockFirmwareUpdateFailedPreview implements Function2 {
    /**
     * Shared instance reached by callers; the class stores nothing else.
     */
    public static DockFirmwareUpdateFailedPreview INSTANCE = new DockFirmwareUpdateFailedPreview();

    /**
     * Returns Unit whatever Boolean the screen passes.
     */
    public static final Unit noOpCallback(boolean value) {
        return Unit.INSTANCE;
    }

    public static void render(Composer composer, int changed) {
        // changed = 2 with skipping allowed keeps the previous output; for example, changed = 0
        // always runs the body.
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-422443511, changed, -1, "com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.ComposableSingletons$DockFirmwareManagementScreenKt.lambda-9.<anonymous> (DockFirmwareManagementScreen.kt:146)");
            }
            // UpdateFailed is a shared object, read on each run rather than built.
            DockFirmwareUpdatingScreenState.UpdateFailed updateFailed = DockFirmwareUpdatingScreenState.UpdateFailed.INSTANCE;
            composer.startReplaceGroup(896795414);
            Object rememberedValue = composer.rememberedValue();
            // There are no keys, so the callback is made only while the slot is empty and reused
            // afterwards.
            if (rememberedValue == Composer.Companion.getEmpty()) {
                rememberedValue = new Function1() {
                    public final Object invoke(Object value) {
                        return DockFirmwareUpdateFailedPreview.noOpCallback(((Boolean) value).booleanValue());
                    }
                };
                composer.updateRememberedValue(rememberedValue);
            }
            composer.endReplaceGroup();
            DockFirmwareManagementScreenKt.UpdatingDockFirmwareScreenUI(updateFailed, (Function1) rememberedValue, composer, 54);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
            return;
        }
        composer.skipToGroupEnd();
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        render((Composer) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }
}
