package com.velmeren.Devices.Adyen;

import android.content.Context;

import com.velmeren.Devices.PaymentDevice;
import com.velmeren.Devices.PaymentDeviceController;

/**
 * Payment device of an Adyen terminal on the LAN, whose controller is always the shared
 * AdyenDeviceController singleton (the terminal's local Terminal API).
 */
public class AdyenPaymentDevice extends PaymentDevice {
    public AdyenPaymentDevice(Context context, String deviceName, String deviceAddress, boolean simulated) throws PaymentDeviceController.ActivationFailedException {
        super(context, deviceName, deviceAddress, simulated);
    }

    @Override
    protected PaymentDeviceController getDeviceController() {
        return AdyenDeviceController.getInstance();
    }
}
