/*
 * Composable content that draws IconsRowPreviewLambda.instance inside DefaultSurface, which puts
 * the wallet icons row preview on a surface. The static block creates one shared instance. invoke
 * draws or skips according to the change flags and emits trace events only while tracing is on.
 */
package com.adyen.ipp.common;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.cardreader.SurfaceContentKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class IconsRowSurfaceLambda implements Function2 {

    public static IconsRowSurfaceLambda instance;

    static {
        instance= new IconsRowSurfaceLambda();

    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // changed=6 with a skipping composer skips; changed=0 gives 0&3=0 and draws.
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1030422786, changed, -1, "com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$CenterAlignedIconsRowKt.lambda-2.<anonymous> (CenterAlignedIconsRow.kt:61)");
            }
            // Surface keeps all its defaults; the content is IconsRowPreviewLambda.
            SurfaceContentKt.DefaultSurface((Function2) IconsRowPreviewLambda.instance, composer, 6);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();

            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

}
