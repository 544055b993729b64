/*
 * A Compose content lambda that draws the large payment amount widget with fixed sample values:
 * $5.00, a tap prompt and a Refund label. SurfacePreviewLambda passes its shared instance to
 * DefaultSurface as that surface's content.
 */
package com.adyen.ipp.common;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.api.internal.ui.components.widget.PaymentAmountWidgetsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PaymentAmountLargePreviewLambda implements Function2 {
    public static PaymentAmountLargePreviewLambda instance = new PaymentAmountLargePreviewLambda();

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // If the low two bits of changed equal 2 and the composer reports it is skipping, the
        // whole body is skipped and nothing is drawn.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // The end call is guarded by the same check, so trace markers stay paired.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1669068973, changed, -1, "com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$PaymentAmountWidgetsKt.lambda-6.<anonymous> (PaymentAmountWidgets.kt:185)");
            }

            // The last two integers are bit flags that describe the callee's parameters, not
            // values shown on screen.
            PaymentAmountWidgetsKt.PaymentAmountWidgetLarge("$5.00", null, false, "Tap card on the back", "Refund", composer, 27654, 6);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }

        return Unit.INSTANCE;
    }
}
