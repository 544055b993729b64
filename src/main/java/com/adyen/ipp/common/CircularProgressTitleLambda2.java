/*
 * Singleton composable content that wraps CircularProgressTitleLambda1 in a DefaultSurface, so the
 * title widget with the short subtitle is drawn on a surface. invoke takes a Composer and an int
 * of change flags and returns Unit whether it draws or skips.
 */
package com.adyen.ipp.common;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.cardreader.SurfaceContentKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CircularProgressTitleLambda2 implements Function2 {
    public static CircularProgressTitleLambda2 INSTANCE = new CircularProgressTitleLambda2();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(584252376, intValue, -1, "com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$CircularProgressIndicatorTitleWidgetKt.lambda-2.<anonymous> (CircularProgressIndicatorTitleWidget.kt:54)");
            }
            // Surface keeps all its defaults; the content is the short-subtitle CircularProgressTitleLambda1.
            SurfaceContentKt.DefaultSurface((Function2) CircularProgressTitleLambda1.INSTANCE, composer, 6);
            // traceEventEnd runs only when isTraceInProgress is true, matching the guard on
            // traceEventStart; both returns yield Unit.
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
