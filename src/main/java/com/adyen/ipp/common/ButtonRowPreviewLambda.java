/*
 * Preview content that draws a centred button row labelled "Button" whose click does nothing. The
 * static block creates the single shared instance. invoke unpacks the composer and change flags
 * and passes them to content. content either skips when nothing changed, or remembers the no-op
 * handler in a replace group and then draws the row. ButtonRowSurfaceLambda passes this instance
 * to DefaultSurface as its content.
 */
package com.adyen.ipp.common;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.api.internal.ui.components.widget.CenterAlignedButtonRowKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ButtonRowPreviewLambda implements Function2 {
    /**
     * Shared instance set once by the static initializer; other code passes this reference instead
     * of building new objects.
     */
    public static ButtonRowPreviewLambda instance;

    static {
        ButtonRowPreviewLambda thingy = new ButtonRowPreviewLambda();
        instance = thingy;
    }

    /**
     * Click handler for the preview; it only returns Unit and has no side effects.
     */
    public static final Unit noOp() {
        return Unit.INSTANCE;
    }

    public static void content(Composer composer, int changed) {
        // The body is skipped only when the low two bits of changed equal 2 and the composer is
        // skipping; changed=6 gives 6&3=2 and may skip, while changed=0 gives 0 and draws.
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1503488939, changed, -1, "com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$CenterAlignedButtonRowKt.lambda-1.<anonymous> (CenterAlignedButtonRow.kt:49)");
            }
            composer.startReplaceGroup(964580857);
            // The no-op click handler is remembered across recompositions.
            Object remembered = composer.rememberedValue();
            // On first composition the slot holds the Empty sentinel, so the handler is stored;
            // later passes find the stored reference and skip this branch.
            if (remembered == Composer.Companion.getEmpty()) {
                remembered = (Function0<Unit>) ButtonRowPreviewLambda::noOp;
                composer.updateRememberedValue(remembered);
            }
            Function0 onClick = (Function0) remembered;
            // The replace group must be closed before the row is drawn, so the remembered slot and
            // the row are not in the same group.
            composer.endReplaceGroup();
            CenterAlignedButtonRowKt.CenterAlignedButtonRow("Button", onClick, null, false, composer, 54, 12);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // Nothing changed and skipping is allowed, so the content already emitted is kept as
            // is.
            composer.skipToGroupEnd();
        }
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Unboxes the change flags from Number so content receives a primitive int.
        content((Composer) composerArg, ((Number) changedArg).intValue());
        return Unit.INSTANCE;
    }
}
