/*
 * Compose lambda that places ResultWidgetPreviewLambda.instance inside DefaultSurface, forming the
 * surface-wrapped result widget preview.
 */
package com.adyen.ipp.common;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.cardreader.SurfaceContentKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ResultWidgetSurfaceLambda implements Function2 {

    /**
     * Created once during class initialisation; ResultWidgetPreviewLambda.instance is set by that
     * class's own static block the first time it is used.
     */
    public static ResultWidgetSurfaceLambda instance;

    static {
        instance = new ResultWidgetSurfaceLambda();
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        Composer composer;
        int intValue;
        composer = (Composer) composerObject;
        // Compose passes the changed flags boxed as a Number, so the value is unboxed before the
        // skip check.
        intValue = ((Number) changedObject).intValue();
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1587341391, intValue, -1, "com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$ResultWidgetKt.lambda-3.<anonymous> (ResultWidget.kt:61)");
            }
            // Surface keeps all its defaults.
            SurfaceContentKt.DefaultSurface((Function2) ResultWidgetPreviewLambda.instance, composer, 6);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
