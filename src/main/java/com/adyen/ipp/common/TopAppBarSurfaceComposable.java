package com.adyen.ipp.common;

import androidx.compose.material3.SurfaceKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$PaymentTopAppBarKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TopAppBarSurfaceComposable implements Function2 {
    public static TopAppBarSurfaceComposable instance = new TopAppBarSurfaceComposable();

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object num) {
        Composer composer2 = (Composer) composer;
        int changed = ((Number) num).intValue();
        // Skip only when the caller reports no changes and the composer allows skipping; otherwise
        // the surface is composed.
        if (((changed & 3) == 2 && composer2.getSkipping()) ? false : true) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(232879697, changed, -1, "com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$PaymentTopAppBarKt.lambda-7.<anonymous> (PaymentTopAppBar.kt:156)");
            }
            // Default mask 127 sets the low seven bits, so every argument before the content
            // lambda takes its default value.
            SurfaceKt.Surface_T9BRK9s(null, null, 0L, 0L, 0.0F, 0.0F, null, ComposableSingletons$PaymentTopAppBarKt.INSTANCE.getLambda_6$payment_common_liveDynamicObfuscated(), composer2, 12582912, 127);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer2.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
