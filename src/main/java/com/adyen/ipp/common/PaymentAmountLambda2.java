/*
 * Shared singleton Compose lambda with an empty body: it checks for skipping, then only brackets
 * nothing with trace start and end calls.
 */
package com.adyen.ipp.common;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PaymentAmountLambda2 implements Function2<Composer, Integer, Unit> {
    public static PaymentAmountLambda2 instance;

    public Unit invoke(Composer composer, Integer changed) {
        // changed & 3 == 2 plus a skipping composer means the group is jumped over; changed = 10
        // gives 10 & 3 = 2 and takes this path.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return Unit.INSTANCE;
        }

        if (ComposerKt.isTraceInProgress()) {
            // The trace section is opened and closed only while a trace is in progress, and it
            // wraps no emitted content.
            ComposerKt.traceEventStart(969826674, changed, -1, "com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$PaymentAmountWidgetsKt.lambda-2.<anonymous> (PaymentAmountWidgets.kt:96)");
        }

        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }

        return Unit.INSTANCE;
    }

    static {
        instance = new PaymentAmountLambda2();
    }
}
