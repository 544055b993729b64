package com.velmeren.UI.Modules.Register.Payments.Subpages;

import android.text.TextUtils;

import com.velmeren.R;
import com.velmeren.isskit.Helpers.LocalizationManager;

/**
 * After a sale, credits the purchase to a Synergy rewards account: the account is checked like
 * for a rewards payment, and the order is then sent with nothing redeemed. The answer's
 * transaction data is what the post-payment step keeps.
 */
public class SynergyUpdateRewardsFragment extends SynergyPaymentFragment {

    @Override
    public double getAmountToRedeem() {
        return 0;
    }

    @Override
    protected String getActionButtonTitle() {
        return LocalizationManager.getString(R.string.loyalty_points_for_purchase);
    }

    @Override
    protected boolean validateRequest() throws Exception {
        if (getOrder() == null) {
            throw new Exception(LocalizationManager.getString(R.string.no_order_attached));
        }
        if (TextUtils.isEmpty(getCardNumber())) {
            throw new Exception(LocalizationManager.getString(R.string.no_card_number_specified));
        }
        return true;
    }
}
