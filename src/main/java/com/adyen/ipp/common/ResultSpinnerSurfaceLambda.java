package com.adyen.ipp.common;

import androidx.compose.material3.SurfaceKt;

import com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$ResultSpinnerAndIconWidgetKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Shared singleton composable body that places lambda 3 of the ResultSpinnerAndIconWidget
 * singletons inside a material3 Surface.
 */
public final class ResultSpinnerSurfaceLambda implements Function2 {

    public static ResultSpinnerSurfaceLambda instance;

    static {
        instance = new ResultSpinnerSurfaceLambda();
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        androidx.compose.runtime.Composer composer;
        int intValue;
        composer = (androidx.compose.runtime.Composer) composerObject;
        intValue = ((Number) changedObject).intValue();
        // When the low two change bits are 2 and the composer may skip, the body is skipped and
        // the earlier output kept.
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // The trace start and end are guarded by the same check, so they stay paired.
            if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
                androidx.compose.runtime.ComposerKt.traceEventStart(572517992, intValue, -1, "com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$ResultSpinnerAndIconWidgetKt.lambda-4.<anonymous> (ResultSpinnerAndIconWidget.kt:103)");
            }
            // Default mask 127 is binary 1111111: all seven leading Surface arguments take their
            // defaults, and only the content lambda is passed.
            SurfaceKt.Surface_T9BRK9s(
                    null,
                    null,
                    0L,
                    0L,
                    0.0F,
                    0.0F,
                    null,
                    ComposableSingletons$ResultSpinnerAndIconWidgetKt.INSTANCE.getLambda_3$payment_common_liveDynamicObfuscated(),
                    composer,
                    12582912,
                    127);
            if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
                androidx.compose.runtime.ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
