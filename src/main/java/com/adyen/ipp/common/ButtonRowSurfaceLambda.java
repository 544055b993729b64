/*
 * Composable content that draws ButtonRowPreviewLambda.instance inside DefaultSurface, which puts
 * the button row preview on a surface. The static block creates one shared instance. invoke reads
 * the change flags to decide whether to draw or skip, and adds trace start and end events only
 * while tracing is active.
 */
package com.adyen.ipp.common;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.cardreader.SurfaceContentKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ButtonRowSurfaceLambda implements Function2 {
    public static ButtonRowSurfaceLambda instance;

    static {
        ButtonRowSurfaceLambda thingy = new ButtonRowSurfaceLambda();
        instance = thingy;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        final int changed = ((Number) changedArg).intValue();
        // Skips only when changed&3 is 2 and the composer is skipping, as with changed=6; any
        // other value, such as 0 or 7, draws the surface.
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-221519002, changed, -1, "com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$CenterAlignedButtonRowKt.lambda-2.<anonymous> (CenterAlignedButtonRow.kt:48)");
            }
            // Surface keeps all its defaults; the content is ButtonRowPreviewLambda.
            SurfaceContentKt.DefaultSurface((Function2) ButtonRowPreviewLambda.instance, composer, 6);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

}
