/*
 * Pays with loyalty reward points. It either redeems a known reward amount or fetches the
 * customer's loyalty balance first. When the company needs a charity request, the start waits for
 * onCharityReceived. Amount checks in goToReadyToPayState apply the loyalty program's minimum and
 * maximum limits to sales only. The balance task reports through the callback into the parent's
 * balance handling.
 */
package com.velmeren.UI.Modules.Register.Payments.Subpages;

import android.os.Bundle;
import android.view.View;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBLoyaltyProgram;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.Syncronization.Listeners.TaskWithResultCompletionListener;
import com.velmeren.Syncronization.Specific.CustomerBonuses.GetBonusAmountTask;
import com.velmeren.Syncronization.Specific.WebPaymentTask;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;
import com.velmeren.isskit.Webservice.ICJsonTask;

public class RewardPointsPaymentFragment extends BuiltInCustomerBonusesPaymentFragment {
    @Override
    protected int getHintForCodeField() {
        return R.string.customer_rewards;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With a charity request pending, onCharityReceived starts the process instead.
        if (!DBCompany.isCharityRequestNeeded(getOrder())) {
            startProcess();
        }
    }

    /**
     * A valid reward on the order sets the amount; a refund overrides it with the requested
     * payment amount. With no amount, the balance is fetched instead.
     */
    protected void startProcess() {
        DBOrder order = getOrder();
        Double amountToRedeem = null;
        if (order != null) {
            DBOrder.OrderCustomerInfo customerInfo = order.getCustomerInfo();
            if (customerInfo != null && customerInfo.hasValidReward()) {
                amountToRedeem = customerInfo.rewardAmount;
            }

            if (isRefund()) {
                amountToRedeem = getRequestedPaymentAmount();
            }
        }

        if (amountToRedeem != null) {
            // When the amount is rejected the screen already shows why, so no redemption is
            // attempted.
            if (!goToReadyToPayState(amountToRedeem)) {
                return;
            }

            // Errors from the automatic start are only logged, leaving the screen for manual
            // action.
            try {
                processBonuses();
            } catch (Exception e) {
                LogManager.log("Failed to initiate payment automatically: %s", e.getMessage());
            }
        } else {
            checkBalance();
        }
    }

    @Override
    protected boolean goToReadyToPayState(double bonusAmount) {
        boolean ready = super.goToReadyToPayState(bonusAmount);

        // Refunds skip the program's minimum and maximum checks.
        if (isRefund()) {
            return ready;
        }

        DBLoyaltyProgram loyaltyProgram = DBLoyaltyProgram.currentProgram();
        // No current program is treated like an amount below the minimum.
        if (loyaltyProgram == null || !loyaltyProgram.isRewardRedeemable(bonusAmount)) {
            String message;
            // The minimum is named only when there is a positive amount and a program; otherwise
            // the generic nothing-to-redeem message is shown.
            if (bonusAmount > 0 && loyaltyProgram != null) {
                String formattedMinimalRedeemableAmount = Money.formatCurrency(loyaltyProgram.minimalRedeemableAmount);
                message = LocalizationManager.getString(R.string.reward_points_min_to_redeem_format, formattedMinimalRedeemableAmount);
            } else {
                message = LocalizationManager.getString(getNotEnoughBonusesErrorMessage());
            }

            mCodeEditText.setText(message);
            showFailedValidationState();
            mActionButton.setEnabled(false);
            return false;
        }

        if (loyaltyProgram.maxRedeemableAmount != null && loyaltyProgram.maxRedeemableAmount < bonusAmount) {
            // Example: max 10, available 15 and full payment 8 redeem 8. The message still names
            // 10 as today's limit.
            double amountToRedeem = Math.min(loyaltyProgram.maxRedeemableAmount, getFullPaymentAmount());
            setAmountToRedeem(amountToRedeem);

            String maxRedeemableAmount = Money.formatCurrency(loyaltyProgram.maxRedeemableAmount);
            String message = LocalizationManager.getString(R.string.customer_display_loyalty_message_redeemable_today_format, maxRedeemableAmount);
            mCodeEditText.setText(message);
        }

        return ready;
    }

    @Override
    protected AuthenticatedJsonTask createCheckBalanceTask(final DBCustomer customer, final Callback<Double> callback) {
        // Requests the Loyalty bonus balance and passes its rewards value to the callback; a
        // failed request becomes an error carrying the server message.
        return new GetBonusAmountTask(customer.serverId, DBCustomer.BonusType.Loyalty, new TaskWithResultCompletionListener<GetBonusAmountTask.Response>() {
            @Override
            public void onCompleted(ICJsonTask task, boolean success, String errorMessage, GetBonusAmountTask.Response response) {
                if (success) {
                    callback.onSuccess(response.rewards);
                } else {
                    callback.onError(new Exception(errorMessage));
                }
            }
        });
    }

    @Override
    protected WebPaymentTask.WebPaymentType getWebPaymentType() {
        return WebPaymentTask.WebPaymentType.RewardPoints;
    }

    @Override
    protected int getNotEnoughBonusesErrorMessage() {
        return R.string.reward_points_nothing_to_redeem;
    }

    @Override
    protected void onCharityReceived(double charityAmount) {
        super.onCharityReceived(charityAmount);
        // Runs after the parent has handled the charity amount.
        startProcess();
    }
}
