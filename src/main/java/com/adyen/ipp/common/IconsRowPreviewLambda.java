/*
 * Preview content that draws a centred icons row for three wallets, in the order Google Pay, Apple
 * Pay, Samsung Pay. Each wallet is mapped to a pair of its drawable and content description
 * resource ids. The pairs are converted to an immutable list before the row receives them.
 * IconsRowSurfaceLambda places the shared instance inside DefaultSurface.
 */
package com.adyen.ipp.common;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.api.internal.ui.components.WalletIcon;
import com.adyen.ipp.api.internal.ui.components.widget.CenterAlignedIconsRowKt;

import java.util.ArrayList;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;

import kotlinx.collections.immutable.ExtensionsKt;

public final class IconsRowPreviewLambda implements Function2 {
    public static IconsRowPreviewLambda instance;

    static {
        instance = new IconsRowPreviewLambda();
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // With changed=2 and a skipping composer the row is kept as is; any other combination
        // rebuilds the three pairs and draws again.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-853813625, changed, -1, "com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$CenterAlignedIconsRowKt.lambda-1.<anonymous> (CenterAlignedIconsRow.kt:62)");
            }
            Iterable icons = CollectionsKt.listOf(new WalletIcon[]{WalletIcon.GOOGLE_PAY, WalletIcon.APPLE_PAY, WalletIcon.SAMSUNG_PAY});
            // Pairs of drawable resource and content description for each wallet.
            ArrayList pairs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(icons, 10));

            for (Object item : icons) {
                WalletIcon icon = (WalletIcon) item;
                int drawableIcon = icon.getDrawableIcon();
                int contentDescription = icon.getContentDescription();
                pairs.add(TuplesKt.to(Integer.valueOf(drawableIcon), Integer.valueOf(contentDescription)));
            }
            CenterAlignedIconsRowKt.CenterAlignedIconsRow(ExtensionsKt.toImmutableList(pairs), null, composer, 0, 2);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
