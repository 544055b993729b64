/*
 * Compose content lambda, shared through one static instance, that draws a Material 3 Surface
 * whose content is another lambda taken from ComposableSingletons$ListHeaderKt, wrapped in the
 * usual skip check and optional trace section.
 */
package com.adyen.ipp.common;

import androidx.compose.material3.SurfaceKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$ListHeaderKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ListHeaderLambda implements Function2<Composer, Integer, Unit> {
    public static ListHeaderLambda instance;

    public Unit invoke(Composer composer, Integer changed) {
        // The group is skipped only when the low two bits of changed equal 2 and the composer
        // allows skipping; for example changed = 6 gives 6 & 3 = 2, while 1 or 3 never skip.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return Unit.INSTANCE;
        }

        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1187926822, changed, -1, "com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$ListHeaderKt.lambda-2.<anonymous> (ListHeader.kt:26)");
        }

        // The final mask 127 sets the low seven bits, one per leading argument, so Surface uses
        // its own defaults for all seven nulls and zeros and only the content lambda is supplied.
        SurfaceKt.Surface_T9BRK9s(
                null,
                null,
                0L,
                0L,
                0.0F,
                0.0F,
                null,
                ComposableSingletons$ListHeaderKt.INSTANCE.getLambda_1$payment_common_liveDynamicObfuscated(),
                composer,
                12582912,
                127
        );

        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }

        return Unit.INSTANCE;
    }

    static {
        instance = new ListHeaderLambda();
    }
}
