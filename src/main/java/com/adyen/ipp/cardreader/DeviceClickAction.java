/*
 * Binds one Device to a one-argument click callback so it can be passed where a no-argument
 * function is expected.
 */
package com.adyen.ipp.cardreader;

import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.Device;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DeviceClickAction implements Function0 {
    public final Function1 onClick;
    public final Device device;
    public DeviceClickAction(Function1 onClick, Device device) {
      this.onClick = onClick;
      this.device = device;
    }
    @Override
    public final Object invoke() {
        // Passes the stored device to onClick and ignores what it returns, so this always yields
        // Unit.
        this.onClick.invoke(this.device);
        return Unit.INSTANCE;
    }
}
