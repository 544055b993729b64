package com.velmeren.UI.Modules.Register.Payments.Subpages;

import android.view.View;

import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Payments.BaseProcessingPaymentFragment;
import com.velmeren.isskit.Helpers.LocalizationManager;

/**
 * Pays from a customer's bonus balance (rewards, store credit, a loyalty account) in two steps:
 * first the balance is checked, then up to the amount due of it is redeemed. The action button
 * does whichever step comes next.
 */
public abstract class CustomerBonusesPaymentFragment extends BaseProcessingPaymentFragment {
    private double mAvailableBonusAmount;
    private double mAmountToRedeem;

    public double getAmountToRedeem() {
        return mAmountToRedeem;
    }

    public void setAmountToRedeem(double amountToRedeem) {
        mAmountToRedeem = amountToRedeem;
    }

    /**
     * Asks for the customer's balance; the answer goes to goToReadyToPayState.
     */
    public abstract void checkBalance() throws Exception;

    /**
     * Redeems getAmountToRedeem from the checked balance.
     */
    protected abstract void processBonuses() throws Exception;

    /**
     * Records the available balance and redeems as much of it as is due. Returns whether there is
     * anything to redeem.
     */
    protected boolean goToReadyToPayState(double bonusAmount) {
        mAvailableBonusAmount = bonusAmount;
        setAmountToRedeem(Math.max(0, Math.min(bonusAmount, getFullPaymentAmount())));
        setState(State.ReadyToPay);
        return getAmountToRedeem() > 0;
    }

    @Override
    protected void processPayment() {
        try {
            if (getState() == State.ReadyToPay) {
                processBonuses();
            } else {
                checkBalance();
            }
        } catch (Exception e) {
            reportError(e.getMessage());
        }
    }

    @Override
    protected void invalidateView() {
        super.invalidateView();
        if (getView() == null) {
            return;
        }

        boolean isReadyToPay = getState() == State.ReadyToPay;
        if (mActionButton != null) {
            mActionButton.setText(isReadyToPay ? getActionButtonTitle() : LocalizationManager.getString(R.string.check_balance));
        }
        if (mAvailableBalanceTitle != null && mAvailableBalanceValue != null) {
            mAvailableBalanceTitle.setVisibility(isReadyToPay ? View.VISIBLE : View.GONE);
            mAvailableBalanceValue.setVisibility(isReadyToPay ? View.VISIBLE : View.GONE);
            mAvailableBalanceTitle.setText(R.string.available_balance);
            mAvailableBalanceValue.setText(Money.formatCurrency(mAvailableBonusAmount));
        }
    }
}
