/*
 * Composable wrapper that builds typography with createTypography on every non-skipped run. It
 * hands that typography, the stored color scheme and the wrapped content lambda to MaterialTheme.
 * The content is not called here directly; MaterialTheme receives it and draws it inside the
 * theme.
 */
package com.adyen.ipp.common;

import androidx.compose.material3.ColorScheme;
import androidx.compose.material3.MaterialThemeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.api.internal.ui.theme.PosMobileTypographyKtKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

// Wraps the content in a MaterialTheme with the given color scheme and the app typography.
public final class ThemeContent implements Function2 {
    /**
     * Composable lambda drawn inside the theme; it is passed along unchanged.
     */
    public final Function2 content;

    public final ColorScheme colorScheme;

    public ThemeContent(ColorScheme colorScheme, Function2 content) {
        this.colorScheme = colorScheme;
        this.content = content;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // With changed=6 and a skipping composer, the theme and its content are skipped together
        // and typography is not rebuilt.
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(15659591, changed, -1, "com.adyen.ipp.api.internal.ui.theme.PosMobileTheme.<anonymous> (PosMobileTheme.kt:62)");
            }
            MaterialThemeKt.MaterialTheme(this.colorScheme, null, PosMobileTypographyKtKt.createTypography(composer, 0), this.content, composer, 0, 2);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

}
