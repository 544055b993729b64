/*
 * Composable lambda with an empty body: when not skipped, it only emits the start and end trace
 * events, and only while tracing is active.
 */
package com.adyen.ipp.cardreader;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class EmptyComposableLambda implements Function2 {
    /**
     * The lambda holds no state, so this one shared object can be handed to every caller.
     */
    public static EmptyComposableLambda instance = new EmptyComposableLambda();

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // Nothing changed since the last composition: skip this group.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1279785626, changed, -1, "com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable.ComposableSingletons$BluetoothConnectionRowKt.lambda-1.<anonymous> (BluetoothConnectionRow.kt:34)");
            }
            // Nothing runs between the two trace events, so with tracing on the recorded section
            // is empty.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
