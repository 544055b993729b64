/*
 * Compose lambda that wraps the spinner-and-icon preview content,
 * ResultSpinnerPreviewLambda2.instance, inside DefaultSurface.
 */
package com.adyen.ipp.common;


import com.adyen.ipp.cardreader.SurfaceContentKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ResultSpinnerSurfaceLambda implements Function2 {

    public static ResultSpinnerSurfaceLambda instance;

    static {
        // Eager singleton, held as a static so the same Function2 object is passed wherever it is
        // used.
        instance = new ResultSpinnerSurfaceLambda();
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        androidx.compose.runtime.Composer composer;
        int intValue;
        composer = (androidx.compose.runtime.Composer) composerObject;
        intValue = ((Number) changedObject).intValue();
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            // When nothing has changed and the composer is skipping, the previous output for this
            // group is kept instead of calling DefaultSurface again.
            composer.skipToGroupEnd();
        } else {
            // Trace start and end are both gated on isTraceInProgress and bracket only the
            // DefaultSurface call, so nothing is recorded when tracing is off.
            if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
                androidx.compose.runtime.ComposerKt.traceEventStart(572517992, intValue, -1, "com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$ResultSpinnerAndIconWidgetKt.lambda-4.<anonymous> (ResultSpinnerAndIconWidget.kt:103)");
            }
            // Surface keeps all its defaults.
            SurfaceContentKt.DefaultSurface((Function2) ResultSpinnerPreviewLambda2.instance, composer, 6);
            if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
                androidx.compose.runtime.ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
