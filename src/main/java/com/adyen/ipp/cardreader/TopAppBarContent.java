/*
 * Composable lambda for a top app bar's navigation slot. When showNavigationIcon is true, it shows
 * an IconButton with the shared navigation icon, and clicking it calls onBackPressed on the
 * captured dispatcher. When the flag is false, it emits nothing. invoke unboxes Compose's
 * arguments and delegates to topAppBar.
 */
package com.adyen.ipp.cardreader;

import androidx.activity.OnBackPressedDispatcher;
import androidx.compose.material3.IconButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable.ComposableSingletons$DeviceManagementLayoutKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class TopAppBarContent implements Function2 {
    public final OnBackPressedDispatcher backPressedDispatcher;
    public final boolean showNavigationIcon;

    public TopAppBarContent(boolean showNavigationIcon, OnBackPressedDispatcher backPressedDispatcher) {
        this.showNavigationIcon = showNavigationIcon;
        this.backPressedDispatcher = backPressedDispatcher;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        topAppBar((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    /**
     * This is the click action; a null dispatcher makes the click do nothing instead of throwing.
     */
    public static final Unit topAppBar$lambda$0(OnBackPressedDispatcher backPressedDispatcher) {
        if (backPressedDispatcher != null) {
            backPressedDispatcher.onBackPressed();
        }
        return Unit.INSTANCE;
    }

    public final void topAppBar(Composer composer, int changed) {
        // This is the usual skip test inverted: the body runs unless changed & 3 equals 2 while
        // the composer is skipping, in which case control falls through to skipToGroupEnd. For
        // example, changed = 1 always runs the body.
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-177781561, changed, -1, "com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable.TopAppBar.<anonymous> (DeviceManagementLayout.kt:79)");
            }
            if (this.showNavigationIcon) {
                // The replace group scopes the remembered slot to this branch, so toggling
                // showNavigationIcon does not shift slot positions for the code around it.
                composer.startReplaceGroup(1626219814);
                // changedInstance compares by identity, so a different dispatcher object
                // invalidates the remembered handler even if it would compare equal.
                boolean invalid = composer.changedInstance(this.backPressedDispatcher);
                final OnBackPressedDispatcher onBackPressedDispatcher = this.backPressedDispatcher;
                Object remembered = composer.rememberedValue();
                // Create the back click handler once per dispatcher instance.
                if (invalid || remembered == Composer.Companion.getEmpty()) {
                    remembered = (Function0<Unit>) new Function0() {
                        @Override
                        public final Object invoke() {
                            return TopAppBarContent.topAppBar$lambda$0(onBackPressedDispatcher);
                        }
                    };
                    composer.updateRememberedValue(remembered);
                }
                composer.endReplaceGroup();
                // The button gets the remembered handler, so recompositions with the same
                // dispatcher reuse one click lambda instead of allocating a new one.
                IconButtonKt.IconButton((Function0) remembered, null, false, null, null, (Function2) ComposableSingletons$DeviceManagementLayoutKt.navigationIcon, composer, 196608, 30);
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
            // The early return keeps skipToGroupEnd on the skipped path only.
            return;
        }
        composer.skipToGroupEnd();
    }
}
