package com.velmeren.Devices.ETS;

import com.velmeren.Devices.TransactionReceiptData;

import org.json.JSONObject;

/**
 * The receipt data of an eMoney card payment, read back from the payment's stored transaction
 * data.
 */
public class EMoneyReceiptData extends TransactionReceiptData {
    public EMoneyReceiptData() {
        super(null, null);
    }

    public void setEMoneyTransactionDetails(JSONObject data) {
        setDetailsFromTransactionData(data);
    }
}
