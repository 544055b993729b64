/*
 * Composable lambda, held as a shared INSTANCE, that draws a ResultLayout with the fixed texts
 * Title, Subtitle and Cancel. invoke takes the Composer and the changed-flags integer and returns
 * early when composition may skip. Otherwise it wraps the ResultLayout call in trace start and end
 * events while tracing is active.
 */
package com.adyen.ipp.common;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.api.internal.ui.components.ResultLayoutKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ResultLayoutLambda implements Function2 {

    public static ResultLayoutLambda INSTANCE = new ResultLayoutLambda();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer it = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // Skip when nothing changed since the last composition
        if ((intValue & 3) == 2 && it.getSkipping()) {
            it.skipToGroupEnd();
            return Unit.INSTANCE;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-2051258716, intValue, -1, "com.adyen.ipp.api.internal.ui.components.ComposableSingletons$ResultLayoutKt.lambda-4.<anonymous> (ResultLayout.kt:85)");
        }
        // The nulls fill the optional arguments, and the texts are constants, so every composition
        // draws the same layout.
        ResultLayoutKt.ResultLayout(false, "Title", null, "Subtitle", "Cancel", null, null, it, 27702, 100);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return Unit.INSTANCE;
    }
}
