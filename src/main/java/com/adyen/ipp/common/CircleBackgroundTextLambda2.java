/*
 * Singleton composable content that places CircleBackgroundTextLambda1 inside a DefaultSurface, so
 * composing it yields the "1" circle on a surface. invoke reads the Composer and the int change
 * flags from its arguments. It skips to the group end when the flags' low two bits are 2 and the
 * composer permits skipping.
 */
package com.adyen.ipp.common;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.cardreader.SurfaceContentKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CircleBackgroundTextLambda2 implements Function2 {
    public static CircleBackgroundTextLambda2 INSTANCE = new CircleBackgroundTextLambda2();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            // Trace start and end are both guarded by isTraceInProgress, so no events are emitted
            // when tracing is off.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1197713498, intValue, -1, "com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$CircleBackgroundTextKt.lambda-2.<anonymous> (CircleBackgroundText.kt:48)");
            }
            // Surface keeps all its defaults; the content is CircleBackgroundTextLambda1.
            SurfaceContentKt.DefaultSurface((Function2) CircleBackgroundTextLambda1.INSTANCE, composer, 6);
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
