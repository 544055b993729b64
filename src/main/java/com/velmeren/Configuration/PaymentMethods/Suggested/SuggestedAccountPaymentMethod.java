/*
 * House account refund suggestion that is offered only when the original payment used the gift
 * card account method and the company, customer and network all allow it.
 */
package com.velmeren.Configuration.PaymentMethods.Suggested;

import android.text.TextUtils;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.R;
import com.velmeren.Syncronization.Enablers.NetworkCommunicationSetup;
import com.velmeren.UI.Modules.Register.Payments.Subpages.HouseAccountPaymentFragment;

public class SuggestedAccountPaymentMethod extends BaseSuggestedPaymentMethod {
    public SuggestedAccountPaymentMethod() {
        super(GIFTCARD_ACCOUNT_ID,
            Type.GiftCard,
            HouseAccountPaymentFragment.class,
            R.string.payment_method_GiftCard_HouseAccount, IconType.Account, true);
    }

    @Override
    public boolean isApplicable(DBPayment payment, DBOrder order) {
        DBCompany company = DBCompany.currentCompany();
        DBCustomer customer = order.getCustomer();
        return payment.getCustomAttributes().devicePaymentMethodId == GIFTCARD_ACCOUNT_ID
            && company != null
            && company.houseAccountEnabled
            && DBCustomer.isValidCustomer(customer)
            && !TextUtils.isEmpty(customer.cellPhone)
            && !NetworkCommunicationSetup.isInOfflineMode();
    }
}
