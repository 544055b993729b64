/*
 * Composable lambda that wraps the spinner-and-icon content in a DefaultSurface, passing
 * ResultSpinnerPreviewLambda.INSTANCE as the surface's content. Like the other result lambdas,
 * invoke returns early through skipToGroupEnd when recomposition can be skipped, and it emits
 * trace start and end events around its call only while tracing is on.
 */
package com.adyen.ipp.common;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.cardreader.SurfaceContentKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ResultSurfaceLambda implements Function2 {

    public static ResultSurfaceLambda INSTANCE = new ResultSurfaceLambda();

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
            ComposerKt.traceEventStart(-678384543, intValue, -1, "com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$ResultSpinnerAndIconWidgetKt.lambda-2.<anonymous> (ResultSpinnerAndIconWidget.kt:93)");
        }
        // Passing the shared instance means no new lambda object is created on each composition.
        SurfaceContentKt.DefaultSurface((Function2) ResultSpinnerPreviewLambda.INSTANCE, it, 6);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return Unit.INSTANCE;
    }
}
