/*
 * Composable lambda that wraps the device management screen in PosMobileTheme. When not skipped,
 * it remembers a DeviceManagementNavigationContent for the same activity under key 1049523943 and
 * passes it to the theme as its content.
 */
package com.adyen.ipp.cardreader;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import com.adyen.ipp.api.internal.ui.theme.PosMobileThemeKtKt;
import com.adyen.ipp.cardreader.bluetooth.ui.internal.DeviceManagementInternalActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DeviceManagementThemedContent implements Function2 {
    public final DeviceManagementInternalActivity activity;

    public DeviceManagementThemedContent(DeviceManagementInternalActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // Nothing changed since the last composition: skip this group.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1539466245, changed, -1, "com.adyen.ipp.cardreader.bluetooth.ui.internal.DeviceManagementInternalActivity.onCreate.<anonymous> (DeviceManagementInternalActivity.kt:46)");
            }
            // rememberComposableLambda keeps one lambda in this composition slot under that key
            // and, with tracking on, updates its block to the newly built
            // DeviceManagementNavigationContent. The block therefore always sees the current
            // activity while the lambda identity stays stable for the theme.
            PosMobileThemeKtKt.PosMobileTheme(0.0f, false, (Function2) ComposableLambdaKt.rememberComposableLambda(1049523943, true, new DeviceManagementNavigationContent(this.activity), composer, 54), composer, 384, 3);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
