package com.velmeren.Devices.PAX;

import android.text.TextUtils;

import com.pax.poslink.PaymentResponse;
import com.velmeren.Devices.TransactionReceiptData;
import com.velmeren.Helpers.Money;

/**
 * The receipt data of a transaction on a PAX terminal, read from its POSLink payment response.
 * The terminal gives the approved amount in cents and the last digits of the card number.
 */
public class PaxReceiptData extends TransactionReceiptData {
    public PaxReceiptData(String terminalId, String storeId) {
        super(terminalId, storeId);
    }

    public void setPaxTransactionDetails(PaymentResponse response) {
        mTransactionSuccessful = "000000".equals(response.ResultCode);
        mTransactionStatus = response.ResultTxt;
        mAuthorizationCode = response.AuthCode;
        mTransactionReference = response.RefNum;
        mMaskedCardNumber = response.BogusAccountNum;
        mCardType = response.CardType;
        mTransactionTimestamp = response.Timestamp;
        mApprovedAmount = TextUtils.isEmpty(response.ApprovedAmount) ? null
                : Money.roundToCents(Double.parseDouble(response.ApprovedAmount) / 100.0);
    }
}
