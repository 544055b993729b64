/*
 * Draws a PaymentTopAppBar whose first argument is a remembered lambda that yields the check
 * drawable id. invoke adapts the generic Function2 call, a Composer and boxed int change flags, to
 * renderLambda. One shared instance is enough because the class holds no state.
 */
package com.adyen.ipp.common;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.api.internal.ui.components.widget.PaymentTopAppBarKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class CheckIconTopAppBarLambda implements Function2 {
    public static CheckIconTopAppBarLambda instance = new CheckIconTopAppBarLambda();

    public static final int getCheckIcon() {
        return com.adyen.ipp.payment.R.drawable.ippm_ic_check;
    }

    public static void renderLambda(Composer composer, int i) {
        // Skips only when the low two flag bits equal 2 and the composer allows skipping: flags 6
        // give 6 & 3 = 2, while flags 7 give 3 and always render.
        if ((i & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1580272398, i, -1, "com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$PaymentTopAppBarKt.lambda-2.<anonymous> (PaymentTopAppBar.kt:131)");
        }
        // The replace group keyed here holds the remembered lambda, so recompositions get the same
        // Function0 instance back rather than a new one.
        composer.startReplaceGroup(-1080437044);
        Object remembered = composer.rememberedValue();
        if (remembered == Composer.Companion.getEmpty()) {
            remembered = (Function0) () -> getCheckIcon();
            composer.updateRememberedValue(remembered);
        }
        composer.endReplaceGroup();
        // The last int is a default mask: 126 is binary 1111110, so every parameter but the first
        // keeps its default and the nulls and falses passed for them are not used.
        PaymentTopAppBarKt.PaymentTopAppBar((Function0) remembered, null, null, null, false, false, null, composer, 6, 126);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        renderLambda((Composer) o, ((java.lang.Number) o1).intValue());
        return Unit.INSTANCE;
    }
}
