/*
 * Composable lambda singleton that renders ResultLayout with fixed "Title", "Subtitle" and
 * "Continue" text and a leading true flag. It passes null for the remaining object arguments and
 * skips recomposition when Compose allows it.
 */
package com.adyen.ipp.common;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.api.internal.ui.components.ResultLayoutKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ResultLayoutComposable implements Function2 {
    public static ResultLayoutComposable instance = new ResultLayoutComposable();

    @Override
    public final Object invoke(Object composer, Object num) {
        Composer composer2 = (Composer) composer;
        int changed = ((Number) num).intValue();
        // The ternary is the negated skip test: the layout renders unless the low two bits of
        // changed equal 2 and the composer is skipping. For example, changed = 6 gives 6 & 3 = 2,
        // so it can skip.
        if (((changed & 3) == 2 && composer2.getSkipping()) ? false : true) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1098351645, changed, -1, "com.adyen.ipp.api.internal.ui.components.ComposableSingletons$ResultLayoutKt.lambda-3.<anonymous> (ResultLayout.kt:71)");
            }
            ResultLayoutKt.ResultLayout(true, "Title", null, "Subtitle", "Continue", null, null, composer2, 27702, 100);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer2.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
