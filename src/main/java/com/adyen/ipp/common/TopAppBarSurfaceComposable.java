/*
 * Composable lambda singleton that wraps PaymentAppBarCheckLambda's content in a DefaultSurface.
 * It skips when changed & 3 == 2 and the composer is skipping. Otherwise it composes the surface
 * inside trace events that run only while tracing is active.
 */
package com.adyen.ipp.common;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.cardreader.SurfaceContentKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TopAppBarSurfaceComposable implements Function2 {
    public static TopAppBarSurfaceComposable instance = new TopAppBarSurfaceComposable();

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object num) {
        Composer composer2 = (Composer) composer;
        int changed = ((Number) num).intValue();
        // For example, changed = 2 with a skipping composer goes to skipToGroupEnd, while changed
        // = 0 gives 0 & 3 = 0 and draws the surface.
        if (((changed & 3) == 2 && composer2.getSkipping()) ? false : true) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(232879697, changed, -1, "com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$PaymentTopAppBarKt.lambda-7.<anonymous> (PaymentTopAppBar.kt:156)");
            }
            // Surface keeps all its defaults.
            SurfaceContentKt.DefaultSurface((Function2) PaymentAppBarCheckLambda.instance, composer2, 6);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer2.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
