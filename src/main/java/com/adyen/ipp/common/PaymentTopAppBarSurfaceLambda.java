/*
 * Composes DefaultSurface around the shared TopAppBarPreviewLambda instance. invoke casts the
 * first argument to Composer and unboxes the second as int flags, then either skips or traces and
 * composes, as the other surface wrappers do.
 */
package com.adyen.ipp.common;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.cardreader.SurfaceContentKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PaymentTopAppBarSurfaceLambda implements Function2 {
    public static PaymentTopAppBarSurfaceLambda instance = new PaymentTopAppBarSurfaceLambda();

    @Override
    public final Object invoke(Object o, Object o1) {
        Composer composer = (Composer) o;
        int intValue = ((java.lang.Number) o1).intValue();
        // Skips only when both conditions hold; otherwise the surface is composed even if its
        // inputs are unchanged.
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // Start and end of the trace use the same guard, so with tracing off each call costs
            // only two isTraceInProgress checks.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1713663052, intValue, -1, "com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$PaymentTopAppBarKt.lambda-11.<anonymous> (PaymentTopAppBar.kt:185)");
            }
            // Surface keeps all its defaults.
            SurfaceContentKt.DefaultSurface((Function2) TopAppBarPreviewLambda.instance, composer, 6);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
