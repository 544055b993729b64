/*
 * Renders UpdatingDockFirmwareScreenUI in its Finished state with a Boolean callback that does
 * nothing, as a stateless composable lambda reached through INSTANCE. invoke unboxes the composer
 * and the changed mask and calls render, which skips when allowed or otherwise passes the state
 * and a remembered callback to the screen.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** Composable lambda showing the dock firmware screen once the update finished. */
public final class DockFirmwareFinishedPreview implements Function2 {
    /**
     * Single shared instance; nothing is kept per instance.
     */
    public static DockFirmwareFinishedPreview INSTANCE = new DockFirmwareFinishedPreview();

    /**
     * Body of the remembered callback: it discards the Boolean and returns Unit.
     */
    public static final Unit noOpCallback(boolean value) {
        return Unit.INSTANCE;
    }

    public static void render(Composer composer, int changed) {
        // The body runs unless the low two bits of changed equal 2 and the composer allows
        // skipping.
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1900551234, changed, -1, "com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.ComposableSingletons$DockFirmwareManagementScreenKt.lambda-11.<anonymous> (DockFirmwareManagementScreen.kt:156)");
            }
            // Finished is a shared object, so no state is constructed here.
            DockFirmwareUpdatingScreenState.Finished finished = DockFirmwareUpdatingScreenState.Finished.INSTANCE;
            composer.startReplaceGroup(-1378087067);
            Object rememberedValue = composer.rememberedValue();
            // The callback is created once, while the slot is empty, and keeps its identity across
            // recompositions.
            if (rememberedValue == Composer.Companion.getEmpty()) {
                rememberedValue = new Function1() {
                    public final Object invoke(Object value) {
                        return DockFirmwareFinishedPreview.noOpCallback(((Boolean) value).booleanValue());
                    }
                };
                composer.updateRememberedValue(rememberedValue);
            }
            composer.endReplaceGroup();
            DockFirmwareManagementScreenKt.UpdatingDockFirmwareScreenUI(finished, (Function1) rememberedValue, composer, 54);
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
