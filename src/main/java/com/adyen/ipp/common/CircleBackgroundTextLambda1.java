/*
 * Singleton composable content that draws DefaultCircleBackgroundText with the text "1" and the
 * value 32. invoke casts its two arguments to a Composer and an int of change flags. When the low
 * two bits equal 2 and the composer allows skipping, it jumps to the group end; otherwise it
 * draws, bracketing the call with trace events only while tracing is active.
 */
package com.adyen.ipp.common;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CircleBackgroundTextLambda1 implements Function2 {
    public static CircleBackgroundTextLambda1 INSTANCE = new CircleBackgroundTextLambda1();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-551630229, intValue, -1, "com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$CircleBackgroundTextKt.lambda-1.<anonymous> (CircleBackgroundText.kt:49)");
            }
            DefaultWidgetsKt.DefaultCircleBackgroundText("1", 32, composer, 54);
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
