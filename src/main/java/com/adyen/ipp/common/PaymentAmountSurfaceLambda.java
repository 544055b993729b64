/*
 * A Compose lambda that draws DefaultSurface with PaymentRefundLambda's shared instance as its
 * content. Like the other content lambdas here, it either skips when the composer allows or draws
 * inside optional trace markers.
 */
package com.adyen.ipp.common;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.cardreader.SurfaceContentKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PaymentAmountSurfaceLambda implements Function2 {
    public static PaymentAmountSurfaceLambda instance = new PaymentAmountSurfaceLambda();

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // The low two bits of changed equal to 2, together with a skipping composer, mean this
        // call can reuse what was drawn before.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // Tracing adds work only while a trace is recording, and the end call below is guarded
            // the same way.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1175477985, changed, -1, "com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$PaymentAmountWidgetsKt.lambda-5.<anonymous> (PaymentAmountWidgets.kt:170)");
            }

            // Surface keeps all its defaults.
            SurfaceContentKt.DefaultSurface((Function2) PaymentRefundLambda.instance, composer, 6);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }

        return Unit.INSTANCE;
    }
}
