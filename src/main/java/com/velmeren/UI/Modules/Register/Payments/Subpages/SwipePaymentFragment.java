/*
 * Shows only the swipe field of the shared credit card form and turns the reader's typed input
 * into a Swipe-type payment request. A received swipe both fills the field and starts the payment
 * flow.
 */
package com.velmeren.UI.Modules.Register.Payments.Subpages;

import android.view.View;

import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.Syncronization.Specific.CreditCards.CreditCardPaymentTask;

/**
 * Card payment from a card swiped through a reader that types the track data: the data fills the
 * swipe field, and a completed swipe starts the payment.
 */
public class SwipePaymentFragment extends CreditCardPaymentFragment {

    @Override
    public void showPaymentForm() {
        super.showPaymentForm();
        if (mForm == null) {
            return;
        }
        // The field is emptied each time the form is shown, so data from an earlier swipe is not
        // sent again.
        mSwipeDataItem.setValue("");
        mSwipeDataItem.setVisibility(View.VISIBLE);
        mCardNumberItem.setVisibility(View.GONE);
        mCvvItem.setVisibility(View.GONE);
        mExpirationDateItem.setVisibility(View.GONE);
        mTokenItem.setVisibility(View.GONE);
        mCreditCardPaymentNotes.setVisibility(View.GONE);
    }

    @Override
    protected void onKeyInputReceived(String inputData) {
        // Input that arrives while a payment is already in progress, or empty input, is ignored,
        // so a second swipe cannot start a second charge.
        if (getState() != State.DEFAULT || inputData == null || inputData.isEmpty()) {
            return;
        }
        mSwipeDataItem.setValue(inputData);
        // The request built next reads its swipe data back from the field set just above.
        initiatePaymentFlow();
    }

    @Override
    protected CreditCardPaymentTask.CreditCardPaymentRequest getCreditCardPaymentRequest(DBOrder order, DBCustomer customer) {
        CreditCardPaymentTask.CreditCardPaymentRequest request = super.getCreditCardPaymentRequest(order, customer);
        request.type = CreditCardPaymentTask.CreditCardPaymentType.Swipe;
        request.swipeData = mSwipeDataItem.getValue();
        return request;
    }
}
