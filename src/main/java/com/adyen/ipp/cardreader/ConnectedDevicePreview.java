/*
 * Previews the swipe card reader widget for one fixed sample device on a Bluetooth connection,
 * passing two click callbacks that do nothing. Both callbacks are kept in composition slots, so
 * recompositions pass the same function instances to the widget. invoke adapts the Kotlin
 * two-argument function call to the composable body.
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

public final class ConnectedDevicePreview implements Function2 {
    public static ConnectedDevicePreview instance;

    public static final Unit noOpFirst() {
        return Unit.INSTANCE;
    }

    public static final Unit noOpSecond() {
        return Unit.INSTANCE;
    }

    public static void ConnectedDevicePreviewContent(Composer $composer, int $changed) {
        // When the low two bits of $changed equal 2 and the composer allows skipping, the body is
        // skipped and the earlier output stays.
        if (($changed & 3) == 2 && $composer.getSkipping()) {
            $composer.skipToGroupEnd();
            return;
        }
        // Tracing runs only while a trace is active, and this start is paired with the end call at
        // the bottom.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1175723902, $changed, -1,
                    "com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable.ComposableSingletons$CardReaderWidgetKt.lambda-1.<anonymous> (CardReaderWidget.kt:239)");
        }
        // These sample values differ from the alternate preview only in 75.0 and 0 here versus
        // 100.0 and 1 there.
        ConnectedDevice device = new ConnectedDevice("12-34-56", "NYC1 123456", 75.0, false, 0,
                DeviceConnectionType.Bluetooth);
        // Both remembered reads sit inside one replace group, which endReplaceGroup closes before
        // the widget call.
        $composer.startReplaceGroup(2016503587);
        Object remembered = $composer.rememberedValue();
        Composer.Companion companion = Composer.Companion;
        // On first composition the slot holds Composer's Empty marker, so the no-op is created and
        // stored; later passes reuse it.
        if (remembered == companion.getEmpty()) {
            remembered = (Function0<Unit>) ConnectedDevicePreview::noOpFirst;
            $composer.updateRememberedValue(remembered);
        }
        Function0 onStatusClick = (Function0) remembered;
        // The second slot is read through ComposeMemo under its own key and filled the same way
        // when empty.
        Object rememberedSecond = ComposeMemo.rememberedValueInGroup($composer, 2016504675);
        if (rememberedSecond == companion.getEmpty()) {
            rememberedSecond = (Function0<Unit>) ConnectedDevicePreview::noOpSecond;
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
        ConnectedDevicePreviewContent((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    static {
        // The shared instance is created during class initialization.
        instance = new ConnectedDevicePreview();
    }
}
