/*
 * A composable function object that draws a default result widget with fixed test title, subtitle
 * and button text. A single shared instance is exposed, and ResultWidgetSurfaceLambda2 passes it
 * as surface content.
 */
package com.adyen.ipp.common;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ResultWidgetPreviewLambda2 implements Function2 {
    public static ResultWidgetPreviewLambda2 instance = new ResultWidgetPreviewLambda2();

    public ResultWidgetPreviewLambda2() {
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int i = ((Number) changedArg).intValue();
        // The body runs unless the low two bits equal 2 and the composer may skip. For example,
        // changed = 6 gives 6 & 3 = 2, so a skipping composer jumps to skipToGroupEnd. With
        // changed = 0 the result is 0, so the body always runs.
        if ((i & 3) != 2 || !composer.getSkipping()) {
            // Trace start and end calls bracket the drawing only while a trace is active, so they
            // stay paired.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(569941553, i, -1, "com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$ResultWidgetKt.lambda-4.<anonymous> (ResultWidget.kt:77)");
            }
            DefaultWidgetsKt.DefaultResultWidget(false, "Test title", "Test subtitle", "Continue", composer, 3510);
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
