/*
 * A Compose lambda that places PaymentAmountLargePreviewLambda's sample widget, the $5.00 refund,
 * inside DefaultSurface as that surface's content. Its own shared instance keeps no state.
 */
package com.adyen.ipp.common;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.cardreader.SurfaceContentKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SurfacePreviewLambda implements Function2 {
    public static SurfacePreviewLambda instance = new SurfacePreviewLambda();

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // When the low two bits of changed equal 2 and the composer is skipping, the surface and
        // its content are both left as they were.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                // Opened only while tracing is active, and matched by the guarded end call below.
                ComposerKt.traceEventStart(900890382, changed, -1, "com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$PaymentAmountWidgetsKt.lambda-7.<anonymous> (PaymentAmountWidgets.kt:184)");
            }

            // Surface keeps all its defaults.
            SurfaceContentKt.DefaultSurface((Function2) PaymentAmountLargePreviewLambda.instance, composer, 6);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }

        return Unit.INSTANCE;
    }
}
