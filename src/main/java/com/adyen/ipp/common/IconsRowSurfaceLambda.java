package com.adyen.ipp.common;

import androidx.compose.material3.SurfaceKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$CenterAlignedIconsRowKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Stateless singleton that places the icons row preview inside a Surface.
 */
public final class IconsRowSurfaceLambda implements Function2 {

    public static IconsRowSurfaceLambda instance;

    static {
        instance= new IconsRowSurfaceLambda();

    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // Skipped only when the changed bits equal 2 and the composer allows skipping.
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1030422786, changed, -1, "com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$CenterAlignedIconsRowKt.lambda-2.<anonymous> (CenterAlignedIconsRow.kt:61)");
            }
            // The content is the lambda-1 singleton of
            // ComposableSingletons$CenterAlignedIconsRowKt. The other arguments are not customised
            // here.
            SurfaceKt.Surface_T9BRK9s(null, null, 0L, 0L, 0.0f, 0.0f, null, ComposableSingletons$CenterAlignedIconsRowKt.INSTANCE.getLambda_1$payment_common_liveDynamicObfuscated(), composer, 12582912, 127);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();

            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

}
