package com.adyen.ipp.common;

import androidx.compose.material3.SurfaceKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$ResultWidgetKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Shared singleton composable body that places lambda 2 of the ResultWidget singletons inside a
 * material3 Surface.
 */
public final class ResultWidgetSurfaceLambda implements Function2 {

    public static ResultWidgetSurfaceLambda instance;

    static {
        instance = new ResultWidgetSurfaceLambda();
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        Composer composer;
        int intValue;
        composer = (Composer) composerObject;
        intValue = ((Number) changedObject).intValue();
        // When the low two change bits are 2 and the composer may skip, the earlier output is
        // kept.
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // The trace start and end share the same guard, so they stay paired.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1587341391, intValue, -1, "com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$ResultWidgetKt.lambda-3.<anonymous> (ResultWidget.kt:61)");
            }
            // Default mask 127 is binary 1111111: the seven leading Surface arguments take their
            // defaults, and only the content lambda is passed.
            SurfaceKt.Surface_T9BRK9s(
                    null,
                    null,
                    0L,
                    0L,
                    0.0f,
                    0.0f,
                    null,
                    ComposableSingletons$ResultWidgetKt.INSTANCE.getLambda_2$payment_common_liveDynamicObfuscated(),
                    composer,
                    12582912,
                    127);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
