package com.adyen.ipp.common;

import androidx.compose.material3.SurfaceKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$PaymentAmountWidgetsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SurfacePreviewLambda implements Function2 {
    public static SurfacePreviewLambda instance = new SurfacePreviewLambda();

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // Bits 0 and 1 equal to 2 mean no inputs changed; the body runs unless the composer can
        // skip.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(900890382, changed, -1, "com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$PaymentAmountWidgetsKt.lambda-7.<anonymous> (PaymentAmountWidgets.kt:184)");
            }

            // Default mask 127 covers the first seven arguments, so those nulls and zeros are
            // replaced by defaults.
            SurfaceKt.Surface_T9BRK9s(null, null, 0L, 0L, 0.0F, 0.0F, null,
                    ComposableSingletons$PaymentAmountWidgetsKt.INSTANCE.getLambda_6$payment_common_liveDynamicObfuscated(),
                    composer, 12582912, 127);
            // Guarded like the start call so the trace pair always matches.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }

        return Unit.INSTANCE;
    }
}
