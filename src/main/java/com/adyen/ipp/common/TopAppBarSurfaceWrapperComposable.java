/*
 * Composable lambda singleton that places RefundTopAppBarComposable inside a DefaultSurface. It
 * skips when changed & 3 == 2 and the composer is skipping, and it wraps the work in trace events
 * only while tracing runs.
 */
package com.adyen.ipp.common;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.cardreader.SurfaceContentKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TopAppBarSurfaceWrapperComposable implements Function2 {
    public static TopAppBarSurfaceWrapperComposable instance = new TopAppBarSurfaceWrapperComposable();

    @Override
    public final Object invoke(Object composer, Object num) {
        Composer composer2 = (Composer) composer;
        int changed = ((Number) num).intValue();
        if (((changed & 3) == 2 && composer2.getSkipping()) ? false : true) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-535420964, changed, -1, "com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$PaymentTopAppBarKt.lambda-9.<anonymous> (PaymentTopAppBar.kt:170)");
            }
            // Surface keeps all its defaults.
            SurfaceContentKt.DefaultSurface((Function2) RefundTopAppBarComposable.instance, composer2, 6);
            // Guarded by the same isTraceInProgress check as the start, so the start and end calls
            // stay paired.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer2.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
