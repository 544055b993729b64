/*
 * Singleton composable content that calls CircularProgressIndicatorTitleWidget with "Title" and a
 * subtitle split by a newline into two lines of text. invoke casts its arguments to a Composer and
 * int change flags, then either skips or draws.
 */
package com.adyen.ipp.common;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.api.internal.ui.components.widget.CircularProgressIndicatorTitleWidgetKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CircularProgressTitleLambda3 implements Function2 {
    public static CircularProgressTitleLambda3 INSTANCE = new CircularProgressTitleLambda3();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // Skipping needs both conditions: the flags' low two bits equal 2 and
        // composer.getSkipping() is true. For example, flags of 2 with skipping allowed go to
        // skipToGroupEnd, while flags of 0 draw.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1179329593, intValue, -1, "com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$CircularProgressIndicatorTitleWidgetKt.lambda-3.<anonymous> (CircularProgressIndicatorTitleWidget.kt:68)");
            }
            CircularProgressIndicatorTitleWidgetKt.CircularProgressIndicatorTitleWidget("Title", "Subtitle long \nsecond line goes here!", null, composer, 54, 4);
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
