/*
 * Composable lambda, kept as a single shared INSTANCE, that draws
 * DefaultResultSpinnerAndIconWidget with its first argument set to true. It skips its body when
 * the composer reports skipping and the changed flags allow it, and it brackets the widget call
 * with trace events only while tracing is in progress. ResultSurfaceLambda passes this instance as
 * the content of a DefaultSurface.
 */
package com.adyen.ipp.common;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ResultSpinnerPreviewLambda implements Function2 {

    public static ResultSpinnerPreviewLambda INSTANCE = new ResultSpinnerPreviewLambda();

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
            ComposerKt.traceEventStart(516878716, intValue, -1, "com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$ResultSpinnerAndIconWidgetKt.lambda-1.<anonymous> (ResultSpinnerAndIconWidget.kt:94)");
        }
        // The widget keeps its default modifier and colours.
        DefaultWidgetsKt.DefaultResultSpinnerAndIconWidget(true, it, 6);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return Unit.INSTANCE;
    }
}
