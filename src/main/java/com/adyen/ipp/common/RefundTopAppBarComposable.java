/*
 * A composable lambda singleton that draws a PaymentTopAppBar with fixed "$2.00" and "refund" text
 * and a remembered back callback. invoke() unboxes the composer and the change flags and hands
 * them to content(). content() skips when Compose allows it and caches previewBackAction as the
 * back handler inside a replace group. It brackets the work with trace events while tracing is
 * active.
 */
package com.adyen.ipp.common;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.api.internal.ui.components.widget.PaymentTopAppBarKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class RefundTopAppBarComposable implements Function2 {
    public static RefundTopAppBarComposable instance = new RefundTopAppBarComposable();

    // back action handed to the top app bar in this preview
    public static final int previewBackAction() {
        return -1;
    }

    public static void content(Composer composer2, int changed) {
        // With changed = 2, 2 & 3 is 2, so a skipping composer reuses the previous output. changed
        // = 3 gives 3, so the bar is composed again.
        if ((changed & 3) == 2 && composer2.getSkipping()) {
            composer2.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1189586977, changed, -1, "com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$PaymentTopAppBarKt.lambda-8.<anonymous> (PaymentTopAppBar.kt:171)");
        }
        composer2.startReplaceGroup(-625032612);
        Object rememberedValue = composer2.rememberedValue();
        // Composer.Empty appears on the first pass through this slot. Storing the method reference
        // then keeps the same onBack instance across recompositions, and startReplaceGroup and
        // endReplaceGroup must stay balanced around it.
        if (rememberedValue == Composer.Companion.getEmpty()) {
            rememberedValue = (Function0<Integer>) RefundTopAppBarComposable::previewBackAction;
            composer2.updateRememberedValue(rememberedValue);
        }
        Function0 onBack = (Function0) rememberedValue;
        composer2.endReplaceGroup();
        PaymentTopAppBarKt.PaymentTopAppBar(onBack, null, "$2.00", "refund", false, false, null, composer2, 3462, 114);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object num) {
        content((Composer) composer, ((Number) num).intValue());
        return Unit.INSTANCE;
    }
}
