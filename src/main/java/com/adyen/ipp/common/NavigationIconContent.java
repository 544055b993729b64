/*
 * Slot content for a top app bar that draws a navigation icon button when showNavigation is true.
 * Both values are fixed at construction, so changing either needs a new instance. When drawing,
 * onNavigationClick becomes the button's click handler. The icon inside the button is the lambda
 * taken from ComposableSingletons$PaymentTopAppBarKt.
 */
package com.adyen.ipp.common;

import androidx.compose.material3.IconButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$PaymentTopAppBarKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

// Navigation icon slot of the payment top app bar; empty when navigation is hidden.
public final class NavigationIconContent implements Function2 {
    /**
     * Handed unchanged to IconButton as its click handler.
     */
    public final Function0<Unit> onNavigationClick;

    public final boolean showNavigation;

    public NavigationIconContent(boolean showNavigation, Function0<Unit> onNavigationClick) {
        this.showNavigation = showNavigation;
        this.onNavigationClick = onNavigationClick;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1276713916, changed, -1, "com.adyen.ipp.api.internal.ui.components.widget.TopAppBar.<anonymous> (PaymentTopAppBar.kt:104)");
            }
            // When false, tracing still starts and ends but nothing is emitted into the slot.
            if (this.showNavigation) {
                IconButtonKt.IconButton(this.onNavigationClick, null, false, null, null, ComposableSingletons$PaymentTopAppBarKt.INSTANCE.getLambda_1$payment_common_liveDynamicObfuscated(), composer, 196608, 30);
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
