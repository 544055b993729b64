/*
 * Composable lambda for a firmware update dialog's button slot. On each composition that is not
 * skipped, it renders a TextButton that calls the captured onClick and uses the shared
 * dialogButtonLabel as its label content.
 */
package com.adyen.ipp.cardreader;

import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.ComposableSingletons$DeviceDetailsScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class UpdateFirmwareDialogButton implements Function2 {
    /**
     * This is fixed at construction, so a different click action needs a new instance of this
     * lambda.
     */
    public final Function0 onClick;

    public UpdateFirmwareDialogButton(Function0 onClick) {
        this.onClick = onClick;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // Nothing changed since the last composition: skip this group.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-911604058, changed, -1, "com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.UpdateFirmwareDialog.<anonymous> (DeviceDetailsScreen.kt:346)");
            }
            // Only onClick and the label are supplied; every other TextButton parameter gets a
            // null or false placeholder here.
            ButtonKt.TextButton(this.onClick, null, false, null, null, null, null, null, null, (Function3) ComposableSingletons$DeviceDetailsScreenKt.dialogButtonLabel, composer, 805306368, 510);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
