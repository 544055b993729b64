package com.velmeren.UI.Modules.Register.Payments.PostProcessing;

import com.velmeren.UI.Modules.CustomerDisplay.Order.CustomerInfo;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Payments.Subpages.SynergyPaymentFragment;
import com.velmeren.isskit.Helpers.LocalizationManager;

/**
 * Balance check only: the Synergy rewards account is looked up like for a rewards payment, and the
 * found account and balance are attached to the order (and saved), but nothing is redeemed. The
 * action button keeps checking the balance of the number in the field.
 */
public class SynergyBalanceCheckFragment extends SynergyPaymentFragment {

    public SynergyBalanceCheckFragment() {
        super();
        // The balance of a rewards number already on the order is shown, never paid.
        setShouldBeginProcessingAutomatically(false);
    }

    @Override
    protected String getActionButtonTitle() {
        return LocalizationManager.getString(R.string.check_balance);
    }

    @Override
    public void processBonuses() throws Exception {
        // In ReadyToPay the button checks again, so an edited number gets its own balance.
        checkBalance();
    }

    @Override
    protected void updateCustomerInfo(CustomerInfo.LoyaltyInfo loyaltyInfo) {
        super.updateCustomerInfo(loyaltyInfo);
        DBOrder order = getOrder();
        if (order != null) {
            order.saveWithoutRelations();
        }
    }
}
