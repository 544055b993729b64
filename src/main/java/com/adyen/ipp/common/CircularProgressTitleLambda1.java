/*
 * Singleton composable content that calls CircularProgressIndicatorTitleWidget with the title
 * "Title" and the one-line subtitle "Subtitle short", passing null as its third argument. invoke
 * casts its arguments to a Composer and int change flags, and every path returns Unit.
 */
package com.adyen.ipp.common;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.api.internal.ui.components.widget.CircularProgressIndicatorTitleWidgetKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CircularProgressTitleLambda1 implements Function2 {
    public static CircularProgressTitleLambda1 INSTANCE = new CircularProgressTitleLambda1();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // Drawing is skipped through skipToGroupEnd only when the flags' low two bits equal 2 and
        // the composer reports it can skip; any other combination draws.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-203272141, intValue, -1, "com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$CircularProgressIndicatorTitleWidgetKt.lambda-1.<anonymous> (CircularProgressIndicatorTitleWidget.kt:55)");
            }
            CircularProgressIndicatorTitleWidgetKt.CircularProgressIndicatorTitleWidget("Title", "Subtitle short", null, composer, 54, 4);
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
