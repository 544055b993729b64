/*
 * Renders UpdatingDockFirmwareScreenUI in a Downloading state with a fixed value and a Boolean
 * callback that does nothing, as a stateless composable lambda. invoke unboxes the composer and
 * the changed mask for render, which either skips or builds the state and passes it with a
 * remembered callback.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** Composable lambda showing the dock firmware screen while downloading. */
public final class DockFirmwareDownloadingPreview implements Function2 {
    /**
     * Shared instance; the class has no fields besides this one.
     */
    public static DockFirmwareDownloadingPreview INSTANCE = new DockFirmwareDownloadingPreview();

    /**
     * Ignores its Boolean argument and returns Unit.
     */
    public static final Unit noOpCallback(boolean value) {
        return Unit.INSTANCE;
    }

    public static void render(Composer composer, int changed) {
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-543048661, changed, -1, "com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.ComposableSingletons$DockFirmwareManagementScreenKt.lambda-1.<anonymous> (DockFirmwareManagementScreen.kt:106)");
            }
            // Downloading takes the fixed value 0.25. Unlike the object states in the other
            // screens, a new instance is built on every run of the body.
            DockFirmwareUpdatingScreenState.Downloading downloading = new DockFirmwareUpdatingScreenState.Downloading(0.25d);
            composer.startReplaceGroup(1721251182);
            Object rememberedValue = composer.rememberedValue();
            // The callback is created only when the slot is empty and is kept for later
            // recompositions.
            if (rememberedValue == Composer.Companion.getEmpty()) {
                rememberedValue = new Function1() {
                    public final Object invoke(Object value) {
                        // A null argument would fail on booleanValue with NullPointerException
                        // before the no-op is reached.
                        return DockFirmwareDownloadingPreview.noOpCallback(((Boolean) value).booleanValue());
                    }
                };
                composer.updateRememberedValue(rememberedValue);
            }
            composer.endReplaceGroup();
            DockFirmwareManagementScreenKt.UpdatingDockFirmwareScreenUI(downloading, (Function1) rememberedValue, composer, 48);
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
