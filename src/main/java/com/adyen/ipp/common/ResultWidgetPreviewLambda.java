/*
 * Compose preview content that calls DefaultResultWidget with true and fixed test title, subtitle
 * and button texts; ResultWidgetSurfaceLambda uses its instance as surface content.
 */
package com.adyen.ipp.common;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ResultWidgetPreviewLambda implements Function2 {

    public static ResultWidgetPreviewLambda instance;

    static {
        instance = new ResultWidgetPreviewLambda();
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        androidx.compose.runtime.Composer composer;
        int intValue;
        composer = (androidx.compose.runtime.Composer) composerObject;
        intValue = ((Number) changedObject).intValue();
        // Mask 3 keeps the low two bits of the changed value. A value of 6 gives 2, so with a
        // skipping composer the widget is not redrawn; a value of 7 gives 3, and the widget is
        // always redrawn.
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
                androidx.compose.runtime.ComposerKt.traceEventStart(-75869206, intValue, -1, "com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$ResultWidgetKt.lambda-2.<anonymous> (ResultWidget.kt:62)");
            }
            // The widget keeps its default modifier, content, click action and colour.
            DefaultWidgetsKt.DefaultResultWidget(true, "Test title", "Test subtitle", "Continue", composer, 3510);
            // Ends the trace section opened above; the same check keeps the start and end calls
            // paired, so both run only while tracing is active.
            if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
                androidx.compose.runtime.ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
