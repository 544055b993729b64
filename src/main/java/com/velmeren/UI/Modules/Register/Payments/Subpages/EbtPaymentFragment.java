package com.velmeren.UI.Modules.Register.Payments.Subpages;

import com.velmeren.Devices.PaymentDevice;
import com.velmeren.Devices.PaymentDeviceController;

/**
 * Payment by EBT card on the payment terminal: the terminal is told to accept EBT cards only.
 */
public class EbtPaymentFragment extends PinPadPaymentFragment {
    @Override
    protected void setPaymentDevice(PaymentDevice paymentDevice) {
        super.setPaymentDevice(paymentDevice);
        if (paymentDevice != null) {
            paymentDevice.setAllowedCardType(PaymentDeviceController.CardType.Ebt);
        }
    }
}
