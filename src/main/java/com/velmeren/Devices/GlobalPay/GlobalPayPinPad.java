/*
 * Pinpad device type that uses the shared GlobalPayDeviceController singleton, can print receipts,
 * and can complete a payment from an auth code typed in from a receipt.
 */
package com.velmeren.Devices.GlobalPay;

import android.content.Context;

import com.velmeren.DB.Models.DBPayment;
import com.velmeren.Devices.PaymentDevice;
import com.velmeren.Devices.PaymentDeviceController;
import com.velmeren.Devices.TransactionInfo;

public class GlobalPayPinPad extends PaymentDevice {
    public GlobalPayPinPad(Context context, String deviceName, String connectionInfo, boolean reversible)
            throws PaymentDeviceController.ActivationFailedException
    {
        super(context, deviceName, connectionInfo, reversible);
    }

    @Override
    protected PaymentDeviceController getDeviceController() {
        return GlobalPayDeviceController.getInstance();
    }

    @Override
    public void finishPaymentByReceiptData(DBPayment.PaymentInProgressInfo paymentInProgressInfo, String authCode) {
        // Builds a successful TransactionInfo from the saved in-progress payment and the typed
        // auth code, without contacting the terminal.
        TransactionInfo transactionInfo = new TransactionInfo();
        transactionInfo.mIsSuccessful = true;
        transactionInfo.mApprovedAmount = paymentInProgressInfo.amount;
        transactionInfo.mAuthorizationCode = authCode;
        transactionInfo.isVoid = paymentInProgressInfo.isVoid;
        // The raw response records that the result was restored by hand rather than sent by the
        // device.
        transactionInfo.mRawResponse = String.format("Restored by manually entered auth code (%s) from receipt", authCode);

        // when finished simulate transaction completion
        mTransactionListener.onPinPadTransactionCompleted(transactionInfo);
    }

    @Override
    public boolean canPrintReceipts() {
        return true;
    }
}
