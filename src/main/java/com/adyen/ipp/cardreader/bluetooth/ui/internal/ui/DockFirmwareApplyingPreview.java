/*
 * Renders UpdatingDockFirmwareScreenUI in its Applying state with a Boolean callback that does
 * nothing, as a stateless composable lambda reached through INSTANCE. invoke unboxes the composer
 * and the changed mask and calls render, which either skips or passes the state and the remembered
 * callback on.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** Composable lambda showing the dock firmware screen while the update is applied. */
public final class DockFirmwareApplyingPreview implements Function2 {
    /**
     * Single shared instance; nothing is stored per instance.
     */
    public static DockFirmwareApplyingPreview INSTANCE = new DockFirmwareApplyingPreview();

    /**
     * Ignores the Boolean it receives and returns Unit.
     */
    public static final Unit noOpCallback(boolean value) {
        return Unit.INSTANCE;
    }

    public static void render(Composer composer, int changed) {
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1543562711, changed, -1, "com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.ComposableSingletons$DockFirmwareManagementScreenKt.lambda-7.<anonymous> (DockFirmwareManagementScreen.kt:136)");
            }
            // Applying is a shared object, so no new state is built on each run.
            DockFirmwareUpdatingScreenState.Applying applying = DockFirmwareUpdatingScreenState.Applying.INSTANCE;
            composer.startReplaceGroup(-2118316108);
            Object rememberedValue = composer.rememberedValue();
            // Created only while the slot is empty, so the same callback object is passed on every
            // recomposition.
            if (rememberedValue == Composer.Companion.getEmpty()) {
                rememberedValue = new Function1() {
                    public final Object invoke(Object value) {
                        // Unboxing throws NullPointerException for a null argument and
                        // ClassCastException for a non-Boolean one.
                        return DockFirmwareApplyingPreview.noOpCallback(((Boolean) value).booleanValue());
                    }
                };
                composer.updateRememberedValue(rememberedValue);
            }
            composer.endReplaceGroup();
            DockFirmwareManagementScreenKt.UpdatingDockFirmwareScreenUI(applying, (Function1) rememberedValue, composer, 54);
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
