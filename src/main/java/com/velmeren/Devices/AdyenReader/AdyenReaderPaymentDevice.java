/*
 * Payment device for the Adyen reader; it hands all device work to the single shared
 * AdyenReaderDeviceController.
 */
package com.velmeren.Devices.AdyenReader;

import android.content.Context;

import com.velmeren.Devices.PaymentDevice;
import com.velmeren.Devices.PaymentDeviceController;

public class AdyenReaderPaymentDevice extends PaymentDevice {
    public AdyenReaderPaymentDevice(Context context, String deviceName, String deviceAddress, boolean simulated) throws PaymentDeviceController.ActivationFailedException {
        super(context, deviceName, deviceAddress, simulated);
    }

    @Override
    protected PaymentDeviceController getDeviceController() {
        return AdyenReaderDeviceController.getInstance();
    }
}
