package com.adyen.ipp.common;

import androidx.compose.material3.SurfaceKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$CircleBackgroundTextKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Shared composable that hosts the "1" circle preview inside a Surface.
 */
public final class CircleBackgroundTextLambda2 implements Function2 {
    public static CircleBackgroundTextLambda2 INSTANCE = new CircleBackgroundTextLambda2();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // Flag bits equal to 2 plus a skipping composer jump straight to the group end.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            // traceEventEnd runs under the same check, so start and end calls stay paired.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1197713498, intValue, -1, "com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$CircleBackgroundTextKt.lambda-2.<anonymous> (CircleBackgroundText.kt:48)");
            }
            // All Surface styling stays at defaults; the content comes from the lambda-1 singleton
            // getter.
            SurfaceKt.Surface_T9BRK9s(null, null, 0L, 0L, 0.0f, 0.0f, null, ComposableSingletons$CircleBackgroundTextKt.INSTANCE.getLambda_1$payment_common_liveDynamicObfuscated(), composer, 12582912, 127);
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
