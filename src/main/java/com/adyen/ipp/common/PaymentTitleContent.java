/*
 * Composable title slot that asks iconProvider for a resource id on every non-skipped run and then
 * picks one of two branches. A non-negative id is drawn as an image with Fit scaling and a height
 * of 24 scaled dp. A negative id falls back to TransactionInfo, which receives title, compact and
 * subtitle. Each branch opens a replace group under its own key.
 */
package com.adyen.ipp.common;

import androidx.compose.foundation.ImageKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.ContentScale;
import androidx.compose.ui.res.PainterResources_androidKt;

import com.adyen.ipp.api.internal.ui.components.widget.PaymentAmountWidgetsKt;
import com.adyen.ipp.api.internal.ui.theme.PosMobileUiScaleKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

// Title slot of the payment top app bar: shows an image when one is given, otherwise the transaction info.
public final class PaymentTitleContent implements Function2 {
    public final boolean compact;

    /**
     * Returns an image resource id, or any negative number to select the text branch.
     */
    public final Function0<Integer> iconProvider;

    public final String subtitle;

    public final String title;

    public PaymentTitleContent(Function0<Integer> iconProvider, String title, boolean compact, String subtitle) {
        this.iconProvider = iconProvider;
        this.title = title;
        this.compact = compact;
        this.subtitle = subtitle;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-247048706, changed, -1, "com.adyen.ipp.api.internal.ui.components.widget.TopAppBar.<anonymous> (PaymentTopAppBar.kt:87)");
            }
            // Read on each run, so the branch can change between recompositions without building a
            // new object.
            int imageRes = ((Number) this.iconProvider.invoke()).intValue();
            // Zero counts as an image id here: 0 takes the image branch, while -1 takes
            // TransactionInfo.
            if (imageRes >= 0) {
                composer.startReplaceGroup(-558988452);
                Modifier modifier = SizeKt.height_3ABfNKs(Modifier.Companion_2, PosMobileUiScaleKt.dpScaled(24, composer, 6));
                ImageKt.Image(PainterResources_androidKt.painterResource(imageRes, composer, 0), null, modifier, null, ContentScale.Companion_2.getFit(), 0.0f, null, composer, 24624, 104);
            } else {
                composer.startReplaceGroup(-558714877);
                PaymentAmountWidgetsKt.TransactionInfo(this.title, this.compact, null, this.subtitle, composer, 0, 4);
            }
            // Closes the group opened by whichever branch ran; each branch must open exactly one
            // group for this to balance.
            composer.endReplaceGroup();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
