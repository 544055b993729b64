/*
 * Pays with a gift card whose code comes from the order request attached to the current order.
 * Once the view is created, the code is filled in and the field locked with the numpad hidden. The
 * action button is then triggered at once, so payment starts without user input, and edits to the
 * code are ignored.
 */
package com.velmeren.UI.Modules.Register.Payments.Subpages;

import android.os.Bundle;
import android.view.View;

import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderRequest;

public class PreselectedGiftCardPaymentFragment extends GiftCardBasedPaymentFragment {
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setup();

        // Runs even when setup returned early, so the action fires with whatever code the field
        // holds.
        onActionButtonClicked();
    }

    private void setup() {
        DBOrder currentOrder = getOrder();
        // A missing order, order request or payment data leaves the form as the base class set it
        // up.
        if (currentOrder == null) {
            return;
        }

        DBOrderRequest orderRequest = currentOrder.getOrderRequest();
        if (orderRequest == null) {
            return;
        }

        DBOrderRequest.OrderData.Payment paymentData = orderRequest.getPaymentData();
        if (paymentData == null) {
            return;
        }

        setNumpadVisible(false);

        //Set Card Number
        mCodeEditText.setEnabled(false);
        mCodeEditText.setText(paymentData.giftCardCode);
    }

    @Override
    protected void onCodeValueChanged(String newValue) {
        // The code is preset from the order request, changes are ignored
    }
}
