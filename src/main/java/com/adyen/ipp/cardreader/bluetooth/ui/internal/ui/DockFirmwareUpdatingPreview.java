/*
 * Renders UpdatingDockFirmwareScreenUI in an UpdatingDevice state with a fixed value and a Boolean
 * callback that does nothing, as a stateless composable lambda. invoke unboxes the composer and
 * the changed mask and calls render, which either skips or builds the state and hands it over with
 * a remembered callback.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** Composable lambda showing the dock firmware screen while the device is updating. */
public final class DockFirmwareUpdatingPreview implements Function2 {
    /**
     * Shared instance; no state is held per instance.
     */
    public static DockFirmwareUpdatingPreview INSTANCE = new DockFirmwareUpdatingPreview();

    /**
     * Ignores its Boolean argument and returns Unit.
     */
    public static final Unit noOpCallback(boolean value) {
        return Unit.INSTANCE;
    }

    public static void render(Composer composer, int changed) {
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(984628727, changed, -1, "com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.ComposableSingletons$DockFirmwareManagementScreenKt.lambda-3.<anonymous> (DockFirmwareManagementScreen.kt:116)");
            }
            // UpdatingDevice takes the fixed value 0.75 and is constructed anew on every run of
            // the body, not remembered.
            DockFirmwareUpdatingScreenState.UpdatingDevice updatingDevice = new DockFirmwareUpdatingScreenState.UpdatingDevice(0.75d);
            composer.startReplaceGroup(441395824);
            Object rememberedValue = composer.rememberedValue();
            // The callback is created only when the slot is empty, so later recompositions pass
            // the same object.
            if (rememberedValue == Composer.Companion.getEmpty()) {
                rememberedValue = new Function1() {
                    public final Object invoke(Object value) {
                        // Unboxing fails with NullPointerException for null and ClassCastException
                        // for a non-Boolean value.
                        return DockFirmwareUpdatingPreview.noOpCallback(((Boolean) value).booleanValue());
                    }
                };
                composer.updateRememberedValue(rememberedValue);
            }
            composer.endReplaceGroup();
            DockFirmwareManagementScreenKt.UpdatingDockFirmwareScreenUI(updatingDevice, (Function1) rememberedValue, composer, 48);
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
