/*
 * Bonus-point payment charged through a web payment task for the order's synced customer.
 * checkBalance fetches the balance with a subclass-built task and moves to the ready-to-pay state.
 * processBonuses rejects non-positive amounts and ignores repeat calls while a request is pending.
 * It then sends the web payment and turns a successful, non-zero response into a payment that
 * carries the response's transaction data and web payment type. Subclasses supply the payment
 * type, the not-enough-bonuses message and the balance task. This page uses no numpad or key input
 * handler.
 */
package com.velmeren.UI.Modules.Register.Payments.Subpages;

import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.WebPaymentTask;
import com.velmeren.UI.Modules.Register.Payments.BaseProcessingPaymentFragment;
import com.velmeren.UI.Shared.Components.KeyInputReadyFrameLayout;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

abstract public class BuiltInCustomerBonusesPaymentFragment extends CustomerBonusesPaymentFragment {
    /**
     * Set just before the web request is built and cleared first thing in its completion listener,
     * whatever the outcome.
     */
    protected boolean mIsProcessing = false;

    @Override
    public void checkBalance() {
        DBCustomer customer = getOrder().getCustomer();
        // An invalid or unsynced customer skips the balance check silently, leaving the state
        // unchanged.
        if (!DBCustomer.isValidSyncedCustomer(customer)) {
            return;
        }

        setState(BaseProcessingPaymentFragment.State.Wait);
        createCheckBalanceTask(customer, new Callback<Double>() {
            @Override
            public void onSuccess(Double customerBonusAmount) {
                goToReadyToPayState(customerBonusAmount);
            }

            @Override
            public void onError(Exception e) {
                reportError(e.getMessage());
            }
        }).execute();
    }

    @Override
    protected int getHintForCodeField() {
        return R.string.customer_bonuses;
    }

    /**
     * Intentionally empty, because bonus redemption shows no numpad.
     */
    @Override
    protected void showNumpad() {}

    @Override
    protected void processBonuses() throws Exception {
        // A second call while a request is pending is only logged. No error is reported and no new
        // request is sent.
        if(mIsProcessing){
            LogManager.log("Web payment request is already in progress. Skipping duplicate call.");
            return;
        }

        DBOrder order = getOrder();
        boolean isRefund = isRefund();
        double paymentAmount = getAmountToRedeem();

        // Zero or negative amounts throw a localized message before the flag is set, so a later
        // attempt is not blocked.
        if (paymentAmount <= 0) {
            throw new Exception(LocalizationManager.getString(R.string.zero_payments_are_not_allowed));
        }

        mIsProcessing = true;
        WebPaymentTask.WebPaymentCompletionListener completionListener = new WebPaymentTask.WebPaymentCompletionListener() {
            @Override
            public void onWebPaymentCompleted(WebPaymentTask task, boolean success, String syncErrorMessage, WebPaymentTask.WebPaymentResponse response) {
                mIsProcessing = false;
                if (success) {
                    // A success reporting zero is treated as insufficient bonuses rather than
                    // recorded as a zero payment.
                    if (response.amount == 0) {
                        reportError(getNotEnoughBonusesErrorMessage());
                    } else {
                        DBPayment payment = preparePayment(response);
                        payment.getCustomAttributes().webPaymentTypeId = response.type.getValue();
                        onPaymentPrepared(payment);
                    }
                } else {
                    reportError(syncErrorMessage);
                }
            }
        };

        WebPaymentTask task = new WebPaymentTask(getWebPaymentType(), order.customerId, null, paymentAmount, isRefund, true, null, completionListener);
        setState(BaseProcessingPaymentFragment.State.Wait);
        task.execute();
    }

    /**
     * The payment amount comes from the response, not from the requested amount, so the recorded
     * value is what the server reported.
     */
    protected DBPayment preparePayment(WebPaymentTask.WebPaymentResponse response) {
        DBPayment payment = super.preparePayment(response.amount);
        payment.externalTransactionData = response.transactionData;
        return payment;
    }

    @Override
    protected String getIconForCodeField() {
        return "ic_local_play";
    }

    protected abstract WebPaymentTask.WebPaymentType getWebPaymentType();
    protected abstract int getNotEnoughBonusesErrorMessage();

    protected abstract AuthenticatedJsonTask createCheckBalanceTask(DBCustomer customer, Callback<Double> callback);

    /**
     * Null means this page handles no key input.
     */
    @Override
    public KeyInputReadyFrameLayout getKeyInputHandler() {
        return null;
    }
}
