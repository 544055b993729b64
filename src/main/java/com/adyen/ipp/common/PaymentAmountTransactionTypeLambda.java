/*
 * A Compose lambda that captures an optional text and, when the text is present, draws it with
 * PaymentTransactionTypeText.
 */
package com.adyen.ipp.common;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.api.internal.ui.components.widget.PaymentAmountWidgetsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PaymentAmountTransactionTypeLambda implements Function2 {
    /**
     * May be null, and invoke checks it on every call.
     */
    public final String text;

    public PaymentAmountTransactionTypeLambda(final String text) {
        this.text = text;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // A skipped call leaves the earlier output in place without reading text.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(996166383, changed, -1, "com.adyen.ipp.api.internal.ui.components.widget.PaymentAmountWidgetLarge.<anonymous> (PaymentAmountWidgets.kt:53)");
            }

            // Read into a local so the null check and the draw use the same value.
            final String it = this.text;
            // When text is null nothing is drawn, but the trace markers still open and close.
            if (it != null) {
                PaymentAmountWidgetsKt.PaymentTransactionTypeText(it, null, composer, 0, 2);
            }

            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }

        return Unit.INSTANCE;
    }
}
