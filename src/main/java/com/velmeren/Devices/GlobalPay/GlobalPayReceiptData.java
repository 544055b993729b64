/*
 * Receipt data filled from the host and payment parts of an SDK transaction reply.
 */
package com.velmeren.Devices.GlobalPay;

import com.global.sdk.entities.Host;
import com.global.sdk.entities.Payment;
import com.velmeren.Devices.TransactionReceiptData;
import com.velmeren.Helpers.Money;

public class GlobalPayReceiptData extends TransactionReceiptData {
    public GlobalPayReceiptData(String authorizationCode, String transactionReference) {
        super(authorizationCode, transactionReference);
    }

    /**
     * Overwrites all six fields on each call. The host total is converted through a double and
     * rounded to cents by Money.roundToCents.
     */
    public void setSaleDetails(Host host, Payment payment) {
        mAuthorizationCode = host.getApprovalCode();
        mTransactionReference = host.getTransactionNumber();
        mMaskedCardNumber = payment.getMaskedPAN();
        mCardType = payment.getCardType();
        mCardholderName = payment.getCardholderName();
        mApprovedAmount = Money.roundToCents(host.getTotalAmount().doubleValue());
    }
}
