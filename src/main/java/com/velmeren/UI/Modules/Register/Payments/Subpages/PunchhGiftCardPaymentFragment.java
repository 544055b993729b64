/*
 * Pays with a Punchh gift card through a web payment as soon as the view is created, using the
 * card number stored on the order. The task is built with the order customer's server id and the
 * full amount. The task reports back to onWebPaymentCompleted, which either records the payment or
 * reports the error and cancels.
 */
package com.velmeren.UI.Modules.Register.Payments.Subpages;

import android.os.Bundle;
import android.view.View;

import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.Syncronization.Specific.WebPaymentTask;

import java.util.Map;

public class PunchhGiftCardPaymentFragment extends GiftCardBasedPaymentFragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Payment starts right after the parent sets up the view, with no user action.
        processPayment();
    }

    @Override
    protected void invalidateView() {
        if (getView() == null) {
            return;
        }

        if (mDescriptionLayout != null) {
            mDescriptionLayout.setVisibility(View.VISIBLE);
        }

        updateTitle();
    }

    @Override
    public void processPayment() {
        DBOrder order = getOrder();
        // Without an order no task is created or started.
        if (order == null) {
            return;
        }
        performWebPayment(WebPaymentTask.WebPaymentType.Punchh, order.getGiftCardNumber());
    }

    @Override
    protected WebPaymentTask createWebPaymentTask(WebPaymentTask.WebPaymentType type, Map<String, Object> params) {
        DBOrder order = getOrder();
        if (order == null) {
            return null;
        }

        DBCustomer customer = order.getCustomer();
        // A missing customer sends a null customer id instead of stopping the payment.
        return new WebPaymentTask(
            type,
            customer != null ? customer.serverId : null,
            null,
            getFullPaymentAmount(),
            isRefund(),
            true,
            params,
            this
        );
    }

    @Override
    public void onWebPaymentCompleted(WebPaymentTask task, boolean success, String errorMessage, WebPaymentTask.WebPaymentResponse response) {
        if (success) {
            // The payment uses the amount the server returned, not the requested amount.
            DBPayment payment = preparePayment(response.amount);
            payment.externalTransactionData = response.transactionData;
            payment.getCustomAttributes().webPaymentTypeId = response.type.getValue();
            onPaymentPrepared(payment);
        } else {
            reportError(errorMessage);
            // A failed charge cancels the payment after the error is shown.
            requestToCancelPayment();
        }
    }
}
