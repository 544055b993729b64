/*
 * Composable wrapper that calls the stored content lambda directly with the same composer, unless
 * the change flags allow skipping. It adds trace start and end events only when tracing is active.
 */
package com.adyen.ipp.common;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class UiScaleContent implements Function2 {

    public final Function2 content;

    public UiScaleContent(Function2 content) {
        this.content = content;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1127053699, changed, -1, "com.adyen.ipp.api.internal.ui.theme.ProvideUiScale.<anonymous> (PosMobileUiScale.kt:87)");
            }
            // Passing 0 rather than this call's changed value means the content does not inherit
            // the caller's skip information.
            this.content.invoke(composer, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
