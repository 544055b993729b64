/*
 * Composes a headline that shows the ippm_install_update string resource in the theme's primary
 * colour and small-headline text style. It is a Kotlin two-argument function that takes the
 * composer and boxed change flags, skips work when Compose allows it, and otherwise emits one Text
 * call.
 */
package com.adyen.ipp.cardreader;

import androidx.compose.material3.MaterialTheme;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.text.TextStyle;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DeviceDetailsTitleLambda implements Function2 {
    public static DeviceDetailsTitleLambda instance;

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // The body is skipped only when the low two bits of the flags equal 2 and the composer
        // reports skipping.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-566775896, changed, -1,
                        "com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.ComposableSingletons$DeviceDetailsScreenKt.lambda-3.<anonymous> (DeviceDetailsScreen.kt:322)");
            }
            // The string, colour and text style are all read through the composer, so they follow
            // the current resources and MaterialTheme.
            String title = StringResources_androidKt.stringResource(com.adyen.ipp.cardreader.R.string.ippm_install_update,
                    composer, 0);
            MaterialTheme theme = MaterialTheme.INSTANCE;
            // The same $stable flags go to both theme reads.
            int stable = MaterialTheme.$stable;
            TextStyle headlineSmall = theme.getTypography(composer, stable).getHeadlineSmall();
            TextKt.Text__4IGK_g(title, null, theme.getColorScheme(composer, stable).getPrimary_0d7_KjU(), 0L, null, null,
                    null, 0L, null, null, 0L, 0, false, 0, 0, null, headlineSmall, composer, 0, 0, 65530);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }

    static {
        // One shared instance is created at class initialization.
        instance = new DeviceDetailsTitleLambda();
    }
}
