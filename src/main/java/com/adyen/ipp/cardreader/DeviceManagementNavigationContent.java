/*
 * Composable lambda that builds the device management navigation host for one activity. On each
 * composition that is not skipped, it reads seven factory producers from the activity through
 * getValue(): device details, discovered devices, dock details, dock firmware, known devices,
 * location disabled and firmware management. It passes them to NavigationHostKt.navigationHost in
 * that order. Its trace key 1049523943 is the same key under which DeviceManagementThemedContent
 * remembers this lambda.
 */
package com.adyen.ipp.cardreader;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.cardreader.bluetooth.ui.internal.DeviceManagementInternalActivity;
import com.adyen.ipp.cardreader.bluetooth.ui.internal.NavigationHostKt;
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DeviceDetailsScreenViewModel;
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DiscoveredDevicesListScreenViewModel;
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DockDetailsScreenViewModel;
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DockFirmwareManagementViewModel;
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.KnownDevicesListScreenViewModel;
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.LocationDisabledViewModel;
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware.FirmwareManagementViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DeviceManagementNavigationContent implements Function2 {
    /**
     * Only the activity is captured; the producers are fetched from it on every composition rather
     * than copied into this object.
     */
    public final DeviceManagementInternalActivity activity;

    public DeviceManagementNavigationContent(DeviceManagementInternalActivity activity) {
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
                ComposerKt.traceEventStart(1049523943, changed, -1, "com.adyen.ipp.cardreader.bluetooth.ui.internal.DeviceManagementInternalActivity.onCreate.<anonymous>.<anonymous> (DeviceManagementInternalActivity.kt:47)");
            }
            // Each getValue() result is cast to its producer type, so a holder that yields another
            // type fails here with ClassCastException. The trailing 0 gives navigationHost no
            // changed flags, so it compares its arguments itself.
            NavigationHostKt.navigationHost(((DeviceDetailsScreenViewModel.DeviceDetailsScreenViewModelFactoryProducer) this.activity.detailsFactoryProducer.getValue()), ((DiscoveredDevicesListScreenViewModel.DiscoveredDevicesListScreenViewModelFactoryProducer) this.activity.discoveredFactoryProducer.getValue()), ((DockDetailsScreenViewModel.DockDetailsScreenViewModelFactoryProducer) this.activity.dockDetailsFactoryProducer.getValue()), ((DockFirmwareManagementViewModel.DockFirmwareManagementViewModelFactoryProducer) this.activity.dockFirmwareFactoryProducer.getValue()), ((KnownDevicesListScreenViewModel.KnownDevicesListScreenViewModelFactoryProducer) this.activity.knownDevicesFactoryProducer.getValue()), ((LocationDisabledViewModel.LocationDisabledViewModelFactoryProducer) this.activity.locationDisabledFactoryProducer.getValue()), ((FirmwareManagementViewModel.FirmwareManagementViewModelFactoryProducer) this.activity.firmwareManagementFactoryProducer.getValue()), composer, 0);
            if (ComposerKt.isTraceInProgress()) {
                // This closes the trace section opened above, and only when tracing is active.
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
