/*
 * Renders a DeviceItem preview with a hard-coded test Device and a click handler that does
 * nothing. invoke unboxes the composer and changed flags and calls DeviceItemPreviewContent. That
 * method either skips its group, or builds the device, remembers the click lambda inside a replace
 * group and draws the item, with trace calls around it when tracing is on.
 */
package com.adyen.ipp.cardreader;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.Device;
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.ReaderUiType;
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable.DeviceItemKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class DeviceItemPreviewLambda implements Function2 {
    /**
     * Shared instance; the class keeps no per-call state, so one object can serve every caller.
     */
    public static DeviceItemPreviewLambda INSTANCE = new DeviceItemPreviewLambda();

    public static final Unit noOpClick() {
        return Unit.INSTANCE;
    }

    public static void DeviceItemPreviewContent(Composer $composer, int $changed) {
        // Low two bits equal to 2 (for example 6 & 3 = 2) plus a skipping composer means the
        // earlier output can stay, so nothing is drawn.
        if (($changed & 3) == 2 && $composer.getSkipping()) {
            $composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-776765025, $changed, -1, "com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.ComposableSingletons$DiscoveredDevicesListScreenKt.lambda-2.<anonymous> (DiscoveredDevicesListScreen.kt:249)");
        }
        ReaderUiType type = ReaderUiType.NYC_1;
        Device device = new Device("1", "Test device", R.drawable.ippm_ic_card_reader_front, 0, false);
        $composer.startReplaceGroup(-2115998503);
        // The click handler is remembered so the same instance is reused across recompositions
        Object objRememberedValue = $composer.rememberedValue();
        // Empty comes back only while this slot has never been written, so the method reference is
        // stored on the first composition alone.
        if (objRememberedValue == Composer.Companion.getEmpty()) {
            objRememberedValue = (Function0<Unit>) DeviceItemPreviewLambda::noOpClick;
            $composer.updateRememberedValue(objRememberedValue);
        }
        Function0 function0 = (Function0) objRememberedValue;
        $composer.endReplaceGroup();
        DeviceItemKt.DeviceItem(device, function0, $composer, 48);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changed) {
        DeviceItemPreviewContent((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }
}
