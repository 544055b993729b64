/*
 * Singleton composable content that wraps CircularProgressTitleLambda3 in a DefaultSurface,
 * showing the title widget with the two-line subtitle on a surface. invoke reads a Composer and
 * int change flags and returns Unit after drawing or skipping.
 */
package com.adyen.ipp.common;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.cardreader.SurfaceContentKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CircularProgressTitleLambda4 implements Function2 {
    public static CircularProgressTitleLambda4 INSTANCE = new CircularProgressTitleLambda4();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // When the low two bits of the flags are 2 and the composer can skip, the surface is not
        // composed again and control jumps to the group end.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1339926402, intValue, -1, "com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$CircularProgressIndicatorTitleWidgetKt.lambda-4.<anonymous> (CircularProgressIndicatorTitleWidget.kt:67)");
            }
            // Surface keeps all its defaults; the content is the two-line CircularProgressTitleLambda3.
            SurfaceContentKt.DefaultSurface((Function2) CircularProgressTitleLambda3.INSTANCE, composer, 6);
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
