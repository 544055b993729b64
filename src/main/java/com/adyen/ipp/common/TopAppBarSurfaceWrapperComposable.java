package com.adyen.ipp.common;

import androidx.compose.material3.SurfaceKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$PaymentTopAppBarKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TopAppBarSurfaceWrapperComposable implements Function2 {
    public static TopAppBarSurfaceWrapperComposable instance = new TopAppBarSurfaceWrapperComposable();

    @Override
    public final Object invoke(Object composer, Object num) {
        Composer composer2 = (Composer) composer;
        int changed = ((Number) num).intValue();
        // Composes unless the caller marks every input unchanged and the composer permits
        // skipping.
        if (((changed & 3) == 2 && composer2.getSkipping()) ? false : true) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-535420964, changed, -1, "com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$PaymentTopAppBarKt.lambda-9.<anonymous> (PaymentTopAppBar.kt:170)");
            }
            // 127 flags all seven leading arguments as defaulted, so the null and zero values
            // passed there are not used.
            SurfaceKt.Surface_T9BRK9s(null, null, 0L, 0L, 0.0F, 0.0F, null, ComposableSingletons$PaymentTopAppBarKt.INSTANCE.getLambda_8$payment_common_liveDynamicObfuscated(), composer2, 12582912, 127);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // Skipping still has to move past this group so later groups line up.
            composer2.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
