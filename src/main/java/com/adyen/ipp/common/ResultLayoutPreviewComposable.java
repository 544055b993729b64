/*
 * Composable lambda singleton that draws nothing. When composition is not skipped, it only opens
 * and closes a trace event while tracing is active. When it is skipped, it calls skipToGroupEnd.
 */
package com.adyen.ipp.common;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ResultLayoutPreviewComposable implements Function2 {

    public static ResultLayoutPreviewComposable instance = new ResultLayoutPreviewComposable();

    @Override
    public final Object invoke(Object composer, Object num) {
        Composer composer2 = (Composer) composer;
        int changed = ((Number) num).intValue();
        // Same skip test as the other composable singletons: it skips only when changed & 3 == 2
        // and the composer reports skipping.
        if (((changed & 3) == 2 && composer2.getSkipping()) ? false : true) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(678372991, changed, -1, "com.adyen.ipp.api.internal.ui.components.ComposableSingletons$ResultLayoutKt.lambda-1.<anonymous> (ResultLayout.kt:38)");
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer2.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
