package com.velmeren.UI.Modules.Register.Payments.Subpages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.Devices.PaymentDevice;
import com.velmeren.Devices.Square.SquarePaymentDevice;
import com.velmeren.Helpers.DeviceManager;

/**
 * Card payment on Square, which a store may use beside its main card processor: the page runs the
 * Square device instead of the default payment terminal.
 */
public class SquarePaymentFragment extends PinPadPaymentFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        PaymentDevice squareDevice = DeviceManager.getFallbackPaymentDevice();
        if (squareDevice == null && getPaymentDevice() instanceof SquarePaymentDevice) {
            squareDevice = getPaymentDevice();
        }
        setPaymentDevice(squareDevice);
        return view;
    }
}
