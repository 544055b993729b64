package com.velmeren.Devices.Square;

import com.velmeren.Devices.PaymentDeviceController;
import com.velmeren.R;

/**
 * What the Square controllers share: payments are taken by Square, which keeps no connection to
 * this register, and refunds and voids of Square payments are made in Square itself.
 */
public abstract class SquareBasePaymentController extends PaymentDeviceController {
    @Override
    public void connect() {
        setDeviceStatus(DeviceStatus.INITIALIZED, getLocalizedString(R.string.pinpad_initialized));
    }

    @Override
    public void disconnect() {
        // Nothing to close
    }

    @Override
    public void beginRefundWithAmount(int amount, String originalTransactionId) {
        setDeviceStatus(DeviceStatus.ERROR, getLocalizedString(R.string.pinpad_operation_not_supported));
    }

    @Override
    public void beginVoidWithAmount(int amount, String originalTransactionId) {
        setDeviceStatus(DeviceStatus.ERROR, getLocalizedString(R.string.pinpad_operation_not_supported));
    }
}
