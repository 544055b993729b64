/*
 * No-argument callback that binds one Device to a selection handler: invoke passes that device to
 * onSelect and returns Unit, discarding the handler's own result.
 */
package com.adyen.ipp.cardreader;

import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.Device;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DeviceSelectAction implements Function0 {
    public final Device device;
    public final Function1 onSelect;

    public DeviceSelectAction(Function1 onSelect, Device device) {
        this.onSelect = onSelect;
        this.device = device;
    }

    @Override
    public final Object invoke() {
        this.onSelect.invoke(this.device);
        return Unit.INSTANCE;
    }
}
