/*
 * Shared singleton Compose lambda that renders nothing: beyond the skip check, its only work is an
 * optional empty trace section.
 */
package com.adyen.ipp.common;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PaymentAmountLambda3 implements Function2<Composer, Integer, Unit> {
    public static PaymentAmountLambda3 instance;

    public Unit invoke(Composer composer, Integer changed) {
        // Skipping needs both conditions; changed = 3 gives 3 & 3 = 3, so the lambda runs its
        // empty body even if skipping is allowed.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return Unit.INSTANCE;
        }

        if (ComposerKt.isTraceInProgress()) {
            // Start and end are guarded by the same tracing check, so no unmatched trace event is
            // left open.
            ComposerKt.traceEventStart(1341724927, changed, -1, "com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$PaymentAmountWidgetsKt.lambda-3.<anonymous> (PaymentAmountWidgets.kt:97)");
        }

        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }

        return Unit.INSTANCE;
    }

    static {
        instance = new PaymentAmountLambda3();
    }
}
