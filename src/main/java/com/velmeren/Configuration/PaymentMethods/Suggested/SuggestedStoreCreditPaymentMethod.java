/*
 * Store credit refund suggestion, applicable when store credit is enabled for the current company
 * and the order's customer is valid and synced, whatever the original payment was.
 */
package com.velmeren.Configuration.PaymentMethods.Suggested;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.UI.Modules.Register.Payments.Subpages.StoreCreditPaymentFragment;

public class SuggestedStoreCreditPaymentMethod extends BaseSuggestedPaymentMethod {
    public SuggestedStoreCreditPaymentMethod() {
        super(STORECREDIT_ID, Type.StoreCredit, StoreCreditPaymentFragment.class, IconType.StoreCredit, true);
    }

    @Override
    public boolean isApplicable(DBPayment payment, DBOrder order) {
        return type.isEnabled(DBCompany.currentCompany())
                && DBCustomer.isValidSyncedCustomer(order.getCustomer());
    }
}
