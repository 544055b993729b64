/*
 * A Compose lambda that draws the filled Close icon in a square whose side dpScaled computes from
 * 24. Its shared instance keeps no state: each call either skips or draws the icon between
 * optional trace markers.
 */
package com.adyen.ipp.common;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CloseKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;

import com.adyen.ipp.api.internal.ui.theme.PosMobileUiScaleKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PaymentTopAppBarCloseLambda implements Function2 {
    public static PaymentTopAppBarCloseLambda instance = new PaymentTopAppBarCloseLambda();

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // The skip path reuses the earlier output, so dpScaled and Icon are not called.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(258704068, changed, -1, "com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$PaymentTopAppBarKt.lambda-1.<anonymous> (PaymentTopAppBar.kt:106)");
            }

            // dpScaled computes the side from 24 in the current composition, and size applies that
            // one value to both width and height.
            Modifier modifier = SizeKt.size_3ABfNKs(Modifier.Companion, PosMobileUiScaleKt.dpScaled(24, composer, 6));
            // The content description is null, so the icon carries no accessibility label.
            IconKt.Icon_ww6aTOc(CloseKt.getClose(Icons.Filled.INSTANCE), null, modifier, 0L, composer, 48, 8);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }

        return Unit.INSTANCE;
    }
}
