/*
 * Starts a charge in the Square Point of Sale app with a charge intent and turns its activity
 * result into a completed transaction or an error status. beginSaleWithAmount remembers the amount
 * and launches the app from the current activity. The activity that receives the result must
 * forward it to onActivityResult, which builds the receipt data from the returned transaction ids.
 */
package com.velmeren.Devices.Square;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.velmeren.Devices.TransactionInfo;
import com.velmeren.Devices.TransactionReceiptData;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCurrency;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

/**
 * Takes a sale with the Square Point of Sale app: the app is opened with the amount, and its
 * answer (through the payment screen's activity result) completes or fails the transaction.
 */
public class SquarePosPaymentController extends SquareBasePaymentController {
    /**
     * Tells this controller's result apart from other results forwarded to onActivityResult.
     */
    private static final int CHARGE_REQUEST_CODE = 0x5051;

    private static final String ACTION_CHARGE = "com.squareup.pos.action.CHARGE";
    private static final String EXTRA_TOTAL_AMOUNT = "com.squareup.pos.TOTAL_AMOUNT";
    private static final String EXTRA_CURRENCY_CODE = "com.squareup.pos.CURRENCY_CODE";
    private static final String EXTRA_CLIENT_TRANSACTION_ID = "com.squareup.pos.CLIENT_TRANSACTION_ID";
    private static final String EXTRA_SERVER_TRANSACTION_ID = "com.squareup.pos.SERVER_TRANSACTION_ID";
    private static final String EXTRA_ERROR_DESCRIPTION = "com.squareup.pos.ERROR_DESCRIPTION";

    private static SquarePosPaymentController sInstance;

    /**
     * The amount of the charge in flight, kept because the result is read back without it. Each
     * new sale overwrites it.
     */
    private int mPendingAmount;

    public static synchronized SquarePosPaymentController getInstance() {
        if (sInstance == null) {
            sInstance = new SquarePosPaymentController();
        }
        return sInstance;
    }

    @Override
    public void beginSaleWithAmount(int amount) {
        Activity activity = ActivityManagerBase.getActivity();
        if (activity == null) {
            setDeviceStatus(DeviceStatus.ERROR, "Square Point of Sale cannot be opened now");
            return;
        }

        mPendingAmount = amount;
        Intent intent = new Intent(ACTION_CHARGE);
        // The same integer the caller gave is sent, and onActivityResult later treats it as cents.
        intent.putExtra(EXTRA_TOTAL_AMOUNT, amount);
        DBCompany company = DBCompany.currentCompany();
        DBCurrency currency = company != null ? company.getCurrency() : null;
        // Uses USD when there is no company or no currency.
        intent.putExtra(EXTRA_CURRENCY_CODE, currency != null ? currency.currencyCode : DBCurrency.USD);
        try {
            activity.startActivityForResult(intent, CHARGE_REQUEST_CODE);
            // Progress is set only after the launch succeeds. A missing app throws instead and
            // gives an error status.
            setDeviceStatus(DeviceStatus.PROGRESS, null);
        } catch (ActivityNotFoundException e) {
            setDeviceStatus(DeviceStatus.ERROR, "Square Point of Sale is not installed");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != CHARGE_REQUEST_CODE) {
            return;
        }

        // A cancel, a failure or a missing result all end as an error, with the app's description
        // when it sent one.
        if (resultCode != Activity.RESULT_OK || data == null) {
            String error = data != null ? data.getStringExtra(EXTRA_ERROR_DESCRIPTION) : null;
            setDeviceStatus(DeviceStatus.ERROR, error != null ? error : "The Square payment was canceled");
            return;
        }

        TransactionReceiptData receiptData = new TransactionReceiptData(null, null);
        receiptData.mTransactionSuccessful = true;
        // Prefers the server transaction id and falls back to the client one; either may be null.
        receiptData.mTransactionReference = data.getStringExtra(EXTRA_SERVER_TRANSACTION_ID) != null
                ? data.getStringExtra(EXTRA_SERVER_TRANSACTION_ID)
                : data.getStringExtra(EXTRA_CLIENT_TRANSACTION_ID);
        // For example, 1250 gives an approved amount of 12.5.
        receiptData.mApprovedAmount = mPendingAmount / 100.0;

        TransactionInfo transactionInfo = receiptData.getTransactionInfo();
        // The result goes only to the listener; with none set, it is not delivered.
        if (mDeviceListener != null) {
            mDeviceListener.onTransactionCompleted(transactionInfo, null);
        }
    }
}
