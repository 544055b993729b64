/*
 * Draws the icon content of a floating action button. A new function object is made for each icon
 * and description, and invoke composes a Material Icon tinted with the theme's onPrimary colour.
 */
package com.adyen.ipp.cardreader;

import androidx.compose.material3.IconKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class FloatingActionButtonIcon implements Function2 {
    /**
     * These fields are passed through to Icon unchanged on every composition.
     */
    public final ImageVector icon;
    public final String contentDescription;

    public FloatingActionButtonIcon(ImageVector icon, String contentDescription) {
        this.icon = icon;
        this.contentDescription = contentDescription;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // When the low two bits of the flags equal 2 and the composer allows skipping, the earlier
        // icon stays and nothing is recomposed.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(227911061, changed, -1,
                        "com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable.FloatingActionButton.<anonymous> (FloatingActionButton.kt:20)");
            }
            // The tint is read from MaterialTheme on each composition, so the icon follows theme
            // changes.
            IconKt.Icon_ww6aTOc(icon, contentDescription, null,
                    MaterialTheme.INSTANCE.getColorScheme(composer, MaterialTheme.$stable).getOnPrimary_0d7_KjU(),
                    composer, 0, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
