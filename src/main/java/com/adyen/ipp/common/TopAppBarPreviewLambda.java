/*
 * A Compose lambda that draws PaymentTopAppBar with sample values: $2.00, a refund label and a
 * check drawable as the icon. invoke unboxes its arguments and hands them to content, which does
 * the skip check, remembers the icon provider and draws the bar. The provider is a reference to
 * checkIcon that is stored in the composition, so later recompositions pass the same function
 * object.
 */
package com.adyen.ipp.common;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.api.internal.ui.components.widget.PaymentTopAppBarKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class TopAppBarPreviewLambda implements Function2 {
    public static TopAppBarPreviewLambda instance = new TopAppBarPreviewLambda();

    /**
     * Returns the drawable resource ID, not the image, so the caller decides when to load it.
     */
    public static final int checkIcon() {
        return com.adyen.ipp.payment.R.drawable.ippm_ic_check;
    }

    public static void content(Composer composer, int changed) {
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            // An early return also skips the trace markers, since no work is done.
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1250810929, changed, -1, "com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$PaymentTopAppBarKt.lambda-10.<anonymous> (PaymentTopAppBar.kt:186)");
        }

        // The replace group keeps the remembered slot at a stable place in the composition.
        composer.startReplaceGroup(966348955);
        Object remembered = composer.rememberedValue();
        // Empty marks a slot that was never written; only then is the provider created and stored,
        // and later passes reuse the stored one.
        if (remembered == Composer.Companion.getEmpty()) {
            remembered = (Function0<Integer>) TopAppBarPreviewLambda::checkIcon;
            composer.updateRememberedValue(remembered);
        }

        Function0 iconProvider = (Function0) remembered;
        composer.endReplaceGroup();
        // Passing the same remembered provider each time keeps the bar from seeing a new icon
        // argument on every recomposition.
        PaymentTopAppBarKt.PaymentTopAppBar(iconProvider, null, "$2.00", "refund", false, false, null, composer, 3462, 114);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        content((Composer) composerArg, ((Number) changedArg).intValue());
        return Unit.INSTANCE;
    }
}
