/*
 * Shared singleton Compose lambda that emits no UI: after the skip check it only opens and closes
 * a trace section when tracing is active.
 */
package com.adyen.ipp.common;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PaymentAmountLambda1 implements Function2<Composer, Integer, Unit> {
    public static PaymentAmountLambda1 instance;

    public Unit invoke(Composer composer, Integer changed) {
        // Skips the whole group when changed & 3 equals 2 and the composer allows it, for example
        // changed = 2 or 6.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return Unit.INSTANCE;
        }

        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-245307951, changed, -1, "com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$PaymentAmountWidgetsKt.lambda-1.<anonymous> (PaymentAmountWidgets.kt:82)");
        }

        // With no content between the trace calls, the start and end checks always pair up when
        // tracing stays on.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }

        return Unit.INSTANCE;
    }

    static {
        instance = new PaymentAmountLambda1();
    }
}
