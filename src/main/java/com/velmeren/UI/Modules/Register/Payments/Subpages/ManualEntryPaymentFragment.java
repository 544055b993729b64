/*
 * Shows only the manual card fields of the shared credit card form and copies the card number, CVV
 * and expiration date from them into an Entry-type payment request.
 */
package com.velmeren.UI.Modules.Register.Payments.Subpages;

import android.view.View;

import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.Syncronization.Specific.CreditCards.CreditCardPaymentTask;

/**
 * Card payment with the card number, CVV and expiration date typed in.
 */
public class ManualEntryPaymentFragment extends CreditCardPaymentFragment {

    @Override
    public void showPaymentForm() {
        super.showPaymentForm();
        // When the parent built no form there are no items to toggle, so the visibility changes
        // are skipped.
        if (mForm == null) {
            return;
        }
        mSwipeDataItem.setVisibility(View.GONE);
        mTokenItem.setVisibility(View.GONE);
        mCardNumberItem.setVisibility(View.VISIBLE);
        mCvvItem.setVisibility(View.VISIBLE);
        mExpirationDateItem.setVisibility(View.VISIBLE);
        mCreditCardPaymentNotes.setVisibility(View.VISIBLE);
    }

    @Override
    protected CreditCardPaymentTask.CreditCardPaymentRequest getCreditCardPaymentRequest(DBOrder order, DBCustomer customer) {
        // The parent fills in the order and customer parts of the request; only the entry-specific
        // fields are set on top.
        CreditCardPaymentTask.CreditCardPaymentRequest request = super.getCreditCardPaymentRequest(order, customer);
        request.type = CreditCardPaymentTask.CreditCardPaymentType.Entry;
        request.creditCardNumber = mCardNumberItem.getValue();
        request.cvv = mCvvItem.getValue();
        request.expirationDate = mExpirationDateItem.getValue();
        return request;
    }
}
