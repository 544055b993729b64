/*
 * Renders DockDetailsContent with a fixed DockAvailable state and two callbacks that do nothing,
 * as a stateless composable lambda reached through INSTANCE. invoke only unboxes the composer and
 * the changed mask and hands them to render, which holds the body. Both callbacks are remembered
 * once and reused for the life of the composition.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.cardreader.ComposeMemo;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/** Composable lambda showing the dock details screen with sample data. */
public final class DockDetailsPreview implements Function2 {
    /**
     * Shared instance; the class keeps no per-instance state, so every caller can use the same
     * object.
     */
    public static DockDetailsPreview INSTANCE = new DockDetailsPreview();

    /**
     * Body of the first remembered lambda: it ignores the call and returns Unit, as does
     * noOpSecondAction for the second lambda.
     */
    public static final Unit noOpFirstAction() {
        return Unit.INSTANCE;
    }

    public static final Unit noOpSecondAction() {
        return Unit.INSTANCE;
    }

    /**
     * Skips to the group end when the low two bits of changed are 2 and the composer can skip;
     * otherwise it builds the sample state and the callbacks.
     */
    public static void render(Composer composer, int changed) {
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(852928483, changed, -1, "com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.ComposableSingletons$DockDetailsScreenKt.lambda-1.<anonymous> (DockDetailsScreen.kt:127)");
            }
            // Sample details built from a string resource, two fixed strings and true. They are
            // created anew on every run of the body and are not remembered.
            DockDetailsScreenViewModel.DockDetailsState.DockAvailable dockAvailable = new DockDetailsScreenViewModel.DockDetailsState.DockAvailable(new DockDetails(com.adyen.ipp.cardreader.R.string.ippm_dock_and_printer, "1505912003", "0.0.3", true));
            composer.startReplaceGroup(753571164);
            Object rememberedValue = composer.rememberedValue();
            Composer.Companion companion = Composer.Companion;
            // There are no keys, so the lambda is created only while the slot is empty and then
            // kept.
            if (rememberedValue == companion.getEmpty()) {
                rememberedValue = new Function0() {
                    @Override
                    public final Object invoke() {
                        return DockDetailsPreview.noOpFirstAction();
                    }
                };
                composer.updateRememberedValue(rememberedValue);
            }
            Function0 function0 = (Function0) rememberedValue;
            // The ComposeMemo helper reads the slot for the second callback under its own group
            // key, and the empty check below follows the same pattern as the first callback.
            Object rememberedValue2 = ComposeMemo.rememberedValueInGroup(composer, 753572156);
            if (rememberedValue2 == companion.getEmpty()) {
                rememberedValue2 = new Function0() {
                    @Override
                    public final Object invoke() {
                        return DockDetailsPreview.noOpSecondAction();
                    }
                };
                composer.updateRememberedValue(rememberedValue2);
            }
            // Closes the second callback's group; rememberedValueInGroup closed the first one.
            composer.endReplaceGroup();
            DockDetailsScreenKt.DockDetailsContent(dockAvailable, function0, (Function0) rememberedValue2, composer, 432);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
            return;
        }
        composer.skipToGroupEnd();
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        render((Composer) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }
}
