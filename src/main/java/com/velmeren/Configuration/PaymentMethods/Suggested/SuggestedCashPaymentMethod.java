/*
 * Cash refund suggestion, applicable to any original payment whenever cash is enabled for the
 * current company; no page fragment is given.
 */
package com.velmeren.Configuration.PaymentMethods.Suggested;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBPayment;

public class SuggestedCashPaymentMethod extends BaseSuggestedPaymentMethod {
    public SuggestedCashPaymentMethod() {
        super(CASH_ID, Type.Cash, null, IconType.Cash, true);
    }

    @Override
    public boolean isApplicable(DBPayment payment, DBOrder order) {
        return type.isEnabled(DBCompany.currentCompany());
    }
}
