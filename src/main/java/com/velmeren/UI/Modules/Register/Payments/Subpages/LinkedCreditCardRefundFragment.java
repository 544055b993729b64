/*
 * Refunds an order to the credit card behind the original payment of the previous order.
 * showPaymentForm first waits for a running void and lets the inherited refund check handle the
 * order. It then looks up the previous order, its customer, the selected method and that method's
 * original payment, cancelling when any is missing. It then refunds up to the original amount.
 * When the original payment is not already void, void completion finalizes or cancels the payment
 * directly.
 */
package com.velmeren.UI.Modules.Register.Payments.Subpages;

import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.Helpers.Money;
import com.velmeren.Syncronization.Specific.CreditCards.CreditCardPaymentTask;
import com.velmeren.Syncronization.Specific.CreditCards.CreditCardVoidTask;
import com.velmeren.UI.Shared.Components.ICAlertDialog;

public class LinkedCreditCardRefundFragment extends TokenPaymentFragment {

    @Override
    public void showPaymentForm() {
        if (mForm == null) {
            return;
        }

        // A void that is still running keeps the form in LOADING instead of starting a second
        // request.
        if (mCreditCardVoidTask != null) {
            setState(CreditCardPaymentFragment.State.LOADING);
            return;
        }

        DBOrder order = getOrder();
        final DBCustomer customer = order.getCustomer();

        // If the inherited check takes over the order, nothing more runs here.
        if (refundPaymentIfNeeded(order, customer)) {
            return;
        }

        DBOrder originalOrder = order.getPreviousOrder();
        if (originalOrder == null) {
            requestToCancelPayment();
            return;
        }

        final DBCustomer originalCustomer = originalOrder.getCustomer();
        if (originalCustomer == null) {
            requestToCancelPayment();
            return;
        }

        PaymentMethod selectedPaymentMethod = getPaymentMethod();
        if (selectedPaymentMethod == null) {
            requestToCancelPayment();
            return;
        }

        DBPayment originalPayment = selectedPaymentMethod.getOriginalPayment();
        if (originalPayment == null) {
            requestToCancelPayment();
            return;
        }

        updateItemsVisibility();

        // The cap is the absolute original amount, plus its absolute overpayment when
        // order.forceApplyCdp() is true; e.g. 40.00 paid with 5.00 over gives 45.00.
        double maxRefundableAmount = Math.abs(originalPayment.paymentAmount);
        if (order.forceApplyCdp()) {
            maxRefundableAmount = Money.add(maxRefundableAmount, Math.abs(originalPayment.overPaymentAmount));
        }

        // The refund is the smaller of the requested amount and the cap; e.g. a 50.00 request
        // against a 45.00 cap refunds 45.00.
        refundPayment(originalOrder, originalCustomer, originalPayment, Math.min(getRequestedPaymentAmount(), maxRefundableAmount));
    }

    @Override
    protected boolean shouldFallbackOnRefundIfVoidFails() {
        return true;
    }

    @Override
    protected CreditCardVoidTask.CreditCardVoidCompletionListener getVoidCompletionListener() {
        DBPayment originalPayment = getOriginalPayment();
        // An original payment that is already void keeps the inherited listener.
        if (originalPayment != null && originalPayment.isVoid()) {
            return super.getVoidCompletionListener();
        }

        return new CreditCardVoidTask.CreditCardVoidCompletionListener() {
            @Override
            public void onCreditCardVoidCompleted(CreditCardVoidTask task, boolean success, String errorDescription, CreditCardPaymentTask.CreditCardPaymentResponse response) {
                // The task is cleared first, so the next showPaymentForm call no longer takes the
                // LOADING branch.
                mCreditCardVoidTask = null;
                if (success) {
                    finalizePayment(response);
                } else {
                    ICAlertDialog.toastError(errorDescription);
                    notifyListenerOfCancelledPayment(null);
                }
            }
        };
    }
}
