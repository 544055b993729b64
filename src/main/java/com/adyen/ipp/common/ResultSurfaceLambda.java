package com.adyen.ipp.common;

import androidx.compose.material3.SurfaceKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$ResultSpinnerAndIconWidgetKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Shared singleton composable body that places the spinner content inside a Material3 Surface,
 * with the other Surface arguments left as null or zero.
 */
public final class ResultSurfaceLambda implements Function2 {

    public static ResultSurfaceLambda INSTANCE = new ResultSurfaceLambda();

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
            ComposerKt.traceEventStart(-678384543, intValue, -1, "com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$ResultSpinnerAndIconWidgetKt.lambda-2.<anonymous> (ResultSpinnerAndIconWidget.kt:93)");
        }
        // The content is a shared singleton lambda rather than a fresh instance, so every
        // composition passes the same content object to Surface.
        SurfaceKt.Surface_T9BRK9s(null, null, 0L, 0L, 0.0f, 0.0f, null, ComposableSingletons$ResultSpinnerAndIconWidgetKt.INSTANCE.getLambda_1$payment_common_liveDynamicObfuscated(), it, 12582912, 127);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return Unit.INSTANCE;
    }
}
