package com.adyen.ipp.common;

import androidx.compose.material3.SurfaceKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$CircularProgressIndicatorTitleWidgetKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Wraps the short-subtitle title preview in a Surface with default styling.
 */
public final class CircularProgressTitleLambda2 implements Function2 {
    public static CircularProgressTitleLambda2 INSTANCE = new CircularProgressTitleLambda2();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // Low two bits equal to 2 with a skipping composer end the group without drawing.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(584252376, intValue, -1, "com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$CircularProgressIndicatorTitleWidgetKt.lambda-2.<anonymous> (CircularProgressIndicatorTitleWidget.kt:54)");
            }
            // Content is the lambda-1 singleton; a different getter here changes which preview is
            // shown.
            SurfaceKt.Surface_T9BRK9s(null, null, 0L, 0L, 0.0f, 0.0f, null, ComposableSingletons$CircularProgressIndicatorTitleWidgetKt.INSTANCE.getLambda_1$payment_common_liveDynamicObfuscated(), composer, 12582912, 127);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
                return Unit.INSTANCE;
            }
            return Unit.INSTANCE;
        }
        composer.skipToGroupEnd();
        return Unit.INSTANCE;
    }
}
