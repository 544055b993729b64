/*
 * A composable function object that places the shared ResultWidgetPreviewLambda2 instance inside
 * DefaultSurface as its content. Its skip check and trace bracketing follow the same rules as that
 * class.
 */
package com.adyen.ipp.common;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.cardreader.SurfaceContentKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ResultWidgetSurfaceLambda2 implements Function2 {
    public static ResultWidgetSurfaceLambda2 instance = new ResultWidgetSurfaceLambda2();

    public ResultWidgetSurfaceLambda2() {
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int i = ((Number) changedArg).intValue();
        // As in the preview lambda, changed = 2 with a skipping composer skips the group; any
        // value whose low two bits differ from 2 draws the surface.
        if ((i & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-2061815146, i, -1, "com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$ResultWidgetKt.lambda-5.<anonymous> (ResultWidget.kt:76)");
            }
            // Passing the shared static instance means no new content object is made on each
            // recomposition.
            SurfaceContentKt.DefaultSurface((Function2) ResultWidgetPreviewLambda2.instance, composer, 6);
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
