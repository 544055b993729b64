/*
 * Pays an order, or refunds it, from the customer's store credit. It reuses the bonus-payment flow
 * of its parent and supplies the store-credit hint, balance lookup, web payment type and error
 * text. A refund goes straight to the ready state with the requested amount and tries to pay at
 * once. A sale first runs the tips prompt and then the charity request, and `onTipsSelected` runs
 * once neither is still pending. `onTipsSelected` uses the credit already known on the order when
 * it is positive, and otherwise asks for a balance check.
 */
package com.velmeren.UI.Modules.Register.Payments.Subpages;

import android.os.Bundle;
import android.view.View;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.R;
import com.velmeren.Syncronization.Listeners.TaskWithResultCompletionListener;
import com.velmeren.Syncronization.Specific.CustomerBonuses.GetBonusAmountTask;
import com.velmeren.Syncronization.Specific.WebPaymentTask;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;
import com.velmeren.isskit.Webservice.ICJsonTask;

public class StoreCreditPaymentFragment extends BuiltInCustomerBonusesPaymentFragment {
    @Override
    protected int getHintForCodeField() {
        return R.string.customer_store_credit;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Refunds skip the tips and charity prompts, because the amount to pay back is already
        // fixed.
        if (isRefund()) {
            goToReadyToPayState(getRequestedPaymentAmount());
            try { //initiate payment automatically if we know, how much we need to pay
                processBonuses();
            } catch (Exception e) {
                LogManager.log("Failed to initiate payment automatically: %s", e.getMessage());
            }
        } else {
            // When no tips prompt can be shown and no charity request follows, the flow continues
            // at once; otherwise `onTipsReceived` or `onCharityReceived` continue it later.
            boolean canPromptForTips = promptForTips();
            if (!canPromptForTips && !DBCompany.isCharityRequestNeeded(getOrder())) {
                onTipsSelected();
            }
        }
    }

    private void onTipsSelected() {
        Double existingAmount = getOrder().getAvailableStoreCreditAmount();

        // A null, zero or negative stored amount is treated as an unknown balance, so
        // `checkBalance` is asked to fetch it instead of paying.
        if (existingAmount == null || existingAmount <= 0) {
            checkBalance();
        } else {
            goToReadyToPayState(existingAmount);

            try { //initiate payment automatically if we know, how much we need to pay
                processBonuses();
            } catch (Exception e) {
                LogManager.log("Failed to initiate payment automatically: %s", e.getMessage());
            }
        }
    }

    @Override
    protected void onTipsReceived(double tipsAmount) {
        super.onTipsReceived(tipsAmount);
        // When a charity request still follows, the flow waits for `onCharityReceived` to call
        // `onTipsSelected`.
        if (!DBCompany.isCharityRequestNeeded(getOrder())) {
            onTipsSelected();
        }
    }

    @Override
    protected void onCharityReceived(double charityAmount) {
        super.onCharityReceived(charityAmount);
        onTipsSelected();
    }

    @Override
    protected AuthenticatedJsonTask createCheckBalanceTask(DBCustomer customer, final Callback<Double> callback) {
        // Asks the server for the customer's StoreCredit bonus and maps the task result onto the
        // callback: success passes `response.storeCredit`, and failure wraps the error text in an
        // `Exception`.
        return new GetBonusAmountTask(customer.serverId, DBCustomer.BonusType.StoreCredit, new TaskWithResultCompletionListener<GetBonusAmountTask.Response>() {
            @Override
            public void onCompleted(ICJsonTask task, boolean success, String error, GetBonusAmountTask.Response response) {
                if (success) {
                    callback.onSuccess(response.storeCredit);
                } else {
                    callback.onError(new Exception(error));
                }
            }
        });
    }

    @Override
    protected WebPaymentTask.WebPaymentType getWebPaymentType() {
        return WebPaymentTask.WebPaymentType.StoreCredit;
    }

    @Override
    protected int getNotEnoughBonusesErrorMessage() {
        return R.string.store_credit_not_enough_credits;
    }
}
