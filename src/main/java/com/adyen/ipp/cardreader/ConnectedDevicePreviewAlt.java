/*
 * An alternate preview of the swipe card reader widget. The fixed Bluetooth sample device here
 * uses 100.0 and 1 where the other preview uses 75.0 and 0. Two no-op callbacks are remembered in
 * the composition, so each recomposition hands the widget the same instances. invoke unboxes the
 * change flags and calls the composable body.
 */
package com.adyen.ipp.cardreader;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.api.device.DeviceConnectionType;
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.ConnectedDevice;
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable.CardReaderWidgetKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ConnectedDevicePreviewAlt implements Function2 {
    public static ConnectedDevicePreviewAlt instance;

    public static final Unit noOpFirstAlt() {
        return Unit.INSTANCE;
    }

    public static final Unit noOpSecondAlt() {
        return Unit.INSTANCE;
    }

    public static void ConnectedDevicePreviewAltContent(Composer $composer, int $changed) {
        // Skips the body when the low two bits of $changed equal 2 and the composer reports it may
        // skip.
        if (($changed & 3) == 2 && $composer.getSkipping()) {
            $composer.skipToGroupEnd();
            return;
        }
        // Trace start and end run only while tracing is active and must stay paired.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-510799122, $changed, -1,
                    "com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable.ComposableSingletons$CardReaderWidgetKt.lambda-2.<anonymous> (CardReaderWidget.kt:258)");
        }
        ConnectedDevice device = new ConnectedDevice("12-34-56", "NYC1 123456", 100.0, false, 1,
                DeviceConnectionType.Bluetooth);
        // A replace group wraps both remember reads and is closed before the widget is composed.
        $composer.startReplaceGroup(-770894300);
        Object remembered = $composer.rememberedValue();
        Composer.Companion companion = Composer.Companion;
        // Composer's Empty marker means this slot has never been written, so the no-op is stored
        // once and reused afterwards.
        if (remembered == companion.getEmpty()) {
            remembered = (Function0<Unit>) ConnectedDevicePreviewAlt::noOpFirstAlt;
            $composer.updateRememberedValue(remembered);
        }
        Function0 onStatusClick = (Function0) remembered;
        // The second callback's slot is read through ComposeMemo under its own group key, then
        // created and stored if still empty.
        Object rememberedSecond = ComposeMemo.rememberedValueInGroup($composer, -770893212);
        if (rememberedSecond == companion.getEmpty()) {
            rememberedSecond = (Function0<Unit>) ConnectedDevicePreviewAlt::noOpSecondAlt;
            $composer.updateRememberedValue(rememberedSecond);
        }
        Function0 onDetailsClick = (Function0) rememberedSecond;
        $composer.endReplaceGroup();
        CardReaderWidgetKt.SwipeCardReaderDeviceWidget(device, onStatusClick, onDetailsClick, $composer, 438);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        ConnectedDevicePreviewAltContent((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    static {
        // The single instance is assigned when the class initializes.
        instance = new ConnectedDevicePreviewAlt();
    }
}
