/*
 * Renders UpdatingDockFirmwareScreenUI in its DownloadFailed state with a Boolean callback that
 * does nothing, as a stateless composable lambda. invoke unboxes the composer and the changed mask
 * for render, which skips when allowed or otherwise passes the state and a remembered callback to
 * the screen.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** Composable lambda showing the dock firmware screen after a failed download. */
public final class DockFirmwareDownloadFailedPreview implements Function2 {
    /**
     * Shared instance used wherever this lambda is needed; it holds no state.
     */
    public static DockFirmwareDownloadFailedPreview INSTANCE = new DockFirmwareDownloadFailedPreview();

    /**
     * Accepts the Boolean from the screen and returns Unit without acting on it.
     */
    public static final Unit noOpCallback(boolean value) {
        return Unit.INSTANCE;
    }

    public static void render(Composer composer, int changed) {
        // With the low two bits of changed equal to 2 and skipping allowed, the previous output is
        // kept; any other mask runs the body.
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(129586848, changed, -1, "com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.ComposableSingletons$DockFirmwareManagementScreenKt.lambda-5.<anonymous> (DockFirmwareManagementScreen.kt:126)");
            }
            // DownloadFailed is a shared object, read rather than constructed.
            DockFirmwareUpdatingScreenState.DownloadFailed downloadFailed = DockFirmwareUpdatingScreenState.DownloadFailed.INSTANCE;
            composer.startReplaceGroup(-838460078);
            Object rememberedValue = composer.rememberedValue();
            // There are no keys, so the callback is built once and reused afterwards.
            if (rememberedValue == Composer.Companion.getEmpty()) {
                rememberedValue = new Function1() {
                    public final Object invoke(Object value) {
                        return DockFirmwareDownloadFailedPreview.noOpCallback(((Boolean) value).booleanValue());
                    }
                };
                composer.updateRememberedValue(rememberedValue);
            }
            composer.endReplaceGroup();
            DockFirmwareManagementScreenKt.UpdatingDockFirmwareScreenUI(downloadFailed, (Function1) rememberedValue, composer, 54);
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
