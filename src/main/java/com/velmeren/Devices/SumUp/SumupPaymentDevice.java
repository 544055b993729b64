/*
 * Exposes SumUp as a payment device: it creates one SumupDeviceController lazily and keeps it,
 * takes availability from SumUpManager, and reports that it cannot print receipts.
 */
package com.velmeren.Devices.SumUp;

import android.content.Context;

import com.velmeren.Devices.PaymentDevice;
import com.velmeren.Devices.PaymentDeviceController;
import com.velmeren.Syncronization.Specific.Sumup.SumUpManager;

public class SumupPaymentDevice extends PaymentDevice {
    private SumupDeviceController mSumupDeviceController = null;

    public SumupPaymentDevice(Context context, String id, String name, boolean logEnabled) throws PaymentDeviceController.ActivationFailedException {
        super(context, id, name, logEnabled);
    }

    @Override
    protected PaymentDeviceController getDeviceController() {
        if(mSumupDeviceController == null) {
            mSumupDeviceController = new SumupDeviceController();
        }

        return mSumupDeviceController;
    }

    @Override
    public boolean isAvailable() {
        return SumUpManager.isDeviceAvailable();
    }

    @Override
    public boolean canPrintReceipts() {
        return false;
    }
}
