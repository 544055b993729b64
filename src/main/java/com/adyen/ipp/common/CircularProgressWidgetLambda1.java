/*
 * Singleton composable content that calls CircularProgressIndicatorWidget with the fixed texts
 * "Test title" and "Test subtitle" and null as its third argument. invoke casts its two arguments
 * to a Composer and an int of change flags. It calls skipToGroupEnd instead of drawing only when
 * the flags' low two bits are 2 and skipping is allowed.
 */
package com.adyen.ipp.common;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.api.internal.ui.components.widget.CircularProgressIndicatorWidgetKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CircularProgressWidgetLambda1 implements Function2 {
    public static CircularProgressWidgetLambda1 INSTANCE = new CircularProgressWidgetLambda1();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            // Trace events wrap the widget call only while tracing is active.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(405923282, intValue, -1, "com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$CircularProgressIndicatorWidgetKt.lambda-1.<anonymous> (CircularProgressIndicatorWidget.kt:45)");
            }
            CircularProgressIndicatorWidgetKt.CircularProgressIndicatorWidget("Test title", "Test subtitle", null, composer, 54, 4);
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
