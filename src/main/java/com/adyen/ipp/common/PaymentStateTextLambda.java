/*
 * A Compose lambda that, when its captured text is not null, draws an optional extra-small spacer
 * and then the text through PaymentStateText. The spacer sits in a replace group, so switching
 * showSpacer between compositions only replaces that group and does not shift the slots of the
 * text after it. When text is null, neither the spacer nor the text is drawn.
 */
package com.adyen.ipp.common;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;

import com.adyen.ipp.api.internal.ui.components.widget.PaymentAmountWidgetsKt;
import com.adyen.ipp.api.internal.ui.theme.PosMobileDimens;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PaymentStateTextLambda implements Function2 {
    /**
     * Nullable; null suppresses the whole block, spacer included.
     */
    public final String text;
    /**
     * Has effect only when text is not null.
     */
    public final boolean showSpacer;

    public PaymentStateTextLambda(final String text, final boolean showSpacer) {
        this.text = text;
        this.showSpacer = showSpacer;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // When this call is skipped, neither field is read.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(588142768, changed, -1, "com.adyen.ipp.api.internal.ui.components.widget.PaymentAmountWidgetLarge.<anonymous> (PaymentAmountWidgets.kt:61)");
            }

            String it = this.text;
            if (it != null) {
                boolean showSpacer = this.showSpacer;
                // The group opens even when showSpacer is false, so both cases keep the same slot
                // structure.
                composer.startReplaceGroup(1307737926);
                if (showSpacer) {
                    // The height comes from the theme's extra-small padding, so the gap follows
                    // that theme value.
                    SpacerKt.Spacer(SizeKt.height_3ABfNKs(Modifier.Companion,
                            PosMobileDimens.INSTANCE.getPaddingExtraSmall_D9Ej5fM()), composer, 6);
                }

                // Must close before the text is drawn, because unbalanced start and end calls
                // break the composition's slot layout.
                composer.endReplaceGroup();
                // Drawn whether or not the spacer appeared, directly after the group.
                PaymentAmountWidgetsKt.PaymentStateText_FNF3uiM(it, null, 0L, composer, 0, 6);
            }

            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }

        return Unit.INSTANCE;
    }
}
