/*
 * Compose content lambda that calls DefaultResultSpinnerAndIconWidget with false as its first
 * argument; ResultSpinnerSurfaceLambda passes its shared instance as surface content.
 */
package com.adyen.ipp.common;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ResultSpinnerPreviewLambda2 implements Function2 {

    /**
     * A single shared instance, created when the class loads, so callers reuse one lambda object.
     */
    public static ResultSpinnerPreviewLambda2 instance;

    static {
        instance = new ResultSpinnerPreviewLambda2();
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        androidx.compose.runtime.Composer composer;
        int intValue;
        composer = (androidx.compose.runtime.Composer) composerObject;
        intValue = ((Number) changedObject).intValue();
        // Skips the body when the low two bits of the changed value equal 2 and the composer
        // allows skipping. A changed value of 2 gives 2 & 3 = 2 and can skip; a value of 3 gives 3
        // and always recomposes.
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
                androidx.compose.runtime.ComposerKt.traceEventStart(1767781251, intValue, -1, "com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$ResultSpinnerAndIconWidgetKt.lambda-3.<anonymous> (ResultSpinnerAndIconWidget.kt:104)");
            }
            // The widget keeps its default modifier and colours.
            DefaultWidgetsKt.DefaultResultSpinnerAndIconWidget(false, composer, 6);
            if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
                androidx.compose.runtime.ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
