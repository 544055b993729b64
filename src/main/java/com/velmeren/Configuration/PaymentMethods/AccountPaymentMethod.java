/*
 * Pays from a customer's house account deposit under the GiftCard type with a fixed account id.
 * isAvailable adds customer, connectivity, settings and pay-later checks on top of the base check.
 * When a positive deposit is available, it rewrites the description to show that balance.
 */
package com.velmeren.Configuration.PaymentMethods;

import android.text.TextUtils;

import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBPaymentSettings;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.Syncronization.Enablers.NetworkCommunicationSetup;
import com.velmeren.UI.Modules.Register.Payments.Subpages.HouseAccountPaymentFragment;

public class AccountPaymentMethod extends PaymentMethod {
    public AccountPaymentMethod() {
        super(
                GIFTCARD_ACCOUNT_ID,
                Type.GiftCard,
                HouseAccountPaymentFragment.class,
                R.string.payment_method_GiftCard_HouseAccount,
                IconType.Account,
                false);
    }

    /**
     * Both the deposit settings' redeem flag and the company's house account flag must be on.
     * Missing payment or deposit settings make this false.
     */
    protected boolean isAccountPaymentEnabled(DBCompany company) {
        DBPaymentSettings paymentSettings = getPaymentSettings();
        DBPaymentSettings.DepositSettings depositSettings = paymentSettings != null ? paymentSettings.getSettings(DBPaymentSettings.DepositSettings.class) : null;
        return depositSettings != null && depositSettings.isRedeemDepositEnabled && company.houseAccountEnabled;
    }

    @Override
    public boolean isServiceFeeSupported(boolean isServiceFeeIncluded) {
        // The service fee is supported only when it is not already included. For example,
        // isServiceFeeIncluded = true gives false whatever the base class says. Otherwise the
        // answer is the base result for false.
        return !isServiceFeeIncluded && super.isServiceFeeSupported(false);
    }

    @Override
    public boolean isAvailable(DBOrder order) {
        if (!super.isAvailable(order)) {
            return false;
        }

        DBCustomer customer = order.getCustomer();
        DBCompany company = DBCompany.currentCompany();
        // The customer must be valid and have a non-empty cell phone, and the device must not be
        // in offline mode.
        if (!DBCustomer.isValidCustomer(customer) || TextUtils.isEmpty(customer.cellPhone) ||
                company == null || NetworkCommunicationSetup.isInOfflineMode() || !isAccountPaymentEnabled(company)) {
            return false;
        }

        boolean isPayLater = false;
        // The order counts as pay-later when it returns an earlier order whose debt is not yet
        // covered. A company that auto-balances such transactions hides this method for those
        // orders.
        DBOrder returnedOrder = order.getReturnedOrder();
        if (returnedOrder != null && !returnedOrder.isDebtCovered()) {
            isPayLater = true;
        }

        if (isPayLater && company.autoBalancePayLaterTransactions) {
            return false;
        }

        double availableAmount = getAvailableAmount(order);
        // The description changes only for a positive balance. With zero, mDescription keeps
        // whatever value it held before this call.
        if (availableAmount > 0.) {
            mDescription = String.format("%s: %s", super.getDisplayName(), Money.formatCurrency(availableAmount));
        }

        return true;
    }

    protected double getAvailableAmount(DBOrder order) {
        Double availableDeposit = order.getAvailableDepositAmount();
        // A null deposit amount is treated as 0.
        return availableDeposit == null ? 0 : availableDeposit;
    }
}
