/*
 * Draws the known devices list's floating add button as a Compose lambda that holds a state
 * snapshot and the click callback. The button appears only when the state is Loaded, the connected
 * device is absent or connected over Bluetooth, and Bluetooth is both enabled and permitted. In
 * every other case the lambda emits nothing, so the slot stays empty.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.AddKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.res.StringResources_androidKt;

import com.adyen.ipp.api.device.DeviceConnectionType;
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable.FloatingActionButtonKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/** Floating add button of the known devices list, shown only when Bluetooth pairing is possible. */
public final class KnownDevicesListFabContent implements Function2 {
    /**
     * Snapshot read on each run; showing a newer state needs a new instance of this class.
     */
    public final KnownDevicesListScreenViewModel.KnownDevicesState state;
    /**
     * Passed directly to the button as its click handler.
     */
    public final Function0 onAddClick;

    public KnownDevicesListFabContent(KnownDevicesListScreenViewModel.KnownDevicesState knownDevicesState, Function0 function0) {
        this.state = knownDevicesState;
        this.onAddClick = function0;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int i = ((Number) obj2).intValue();
        // The body runs unless the low two bits of the mask equal 2 and the composer can skip.
        if ((i & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1564758124, i, -1, "com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.KnownDevicesListScreen.<anonymous> (KnownDevicesListScreen.kt:94)");
            }
            KnownDevicesListScreenViewModel.KnownDevicesState knownDevicesState = this.state;
            // Any state that is not Loaded shows no button.
            if (knownDevicesState instanceof KnownDevicesListScreenViewModel.KnownDevicesState.Loaded) {
                KnownDevicesListScreenViewModel.KnownDevicesState.Loaded loaded = (KnownDevicesListScreenViewModel.KnownDevicesState.Loaded) knownDevicesState;
                ConnectedDevice connectedDevice = loaded.getConnectedDevice();
                // For example, a connected device of any type other than Bluetooth hides the
                // button, while having no connected device lets the checks continue.
                if (connectedDevice == null || connectedDevice.getConnectionType() == DeviceConnectionType.Bluetooth) {
                    KnownDevicesListScreenViewModel.ConnectivityState connectivityState = loaded.getConnectivityState();
                    // Both flags are required: Bluetooth enabled but permissions not granted still
                    // shows nothing.
                    if (connectivityState.getBluetoothEnabled() && connectivityState.getBluetoothPermissionsGranted()) {
                        ImageVector add = AddKt.getAdd(Icons.Filled.INSTANCE);
                        // Resolved from resources in the current composition on each run, then
                        // passed with the icon and the callback.
                        String stringResource = StringResources_androidKt.stringResource(com.adyen.ipp.cardreader.R.string.ippm_my_card_readers, composer, 0);
                        FloatingActionButtonKt.FloatingActionButton(add, stringResource, this.onAddClick, composer, 0, 0);
                    }
                }
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
