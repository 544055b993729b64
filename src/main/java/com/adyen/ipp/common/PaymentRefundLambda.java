/*
 * Shared singleton Compose lambda that renders TransactionInfo with the fixed amount text "$5.00",
 * a true flag and the label "Refund", inside the usual skip check and optional trace section.
 */
package com.adyen.ipp.common;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.api.internal.ui.components.widget.PaymentAmountWidgetsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PaymentRefundLambda implements Function2<Composer, Integer, Unit> {
    public static PaymentRefundLambda instance;

    public Unit invoke(Composer composer, Integer changed) {
        // Skips recomposition only when changed & 3 equals 2 and the composer allows it; for
        // example changed = 2 skips, changed = 0 draws.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return Unit.INSTANCE;
        }

        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1985920582, changed, -1, "com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$PaymentAmountWidgetsKt.lambda-4.<anonymous> (PaymentAmountWidgets.kt:171)");
        }

        // The trailing 4 is a default-argument mask: binary 100 marks the third argument, passed
        // as null, so TransactionInfo uses its own default there.
        PaymentAmountWidgetsKt.TransactionInfo(
                "$5.00",
                true,
                null,
                "Refund",
                composer,
                3126,
                4
        );

        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }

        return Unit.INSTANCE;
    }

    static {
        instance = new PaymentRefundLambda();
    }
}
