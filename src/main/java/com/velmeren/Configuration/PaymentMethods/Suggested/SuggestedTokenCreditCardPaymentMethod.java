/*
 * Linked card refund suggestion, applicable when the original payment's provider equals the
 * company's tokenization provider and that provider supports linked refunds. Cancellation uses the
 * shared credit card rule.
 */
package com.velmeren.Configuration.PaymentMethods.Suggested;

import com.velmeren.Configuration.PaymentMethods.CreditCardPaymentMethod;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.UI.Modules.Register.Payments.Subpages.LinkedCreditCardRefundFragment;

public class SuggestedTokenCreditCardPaymentMethod extends BaseSuggestedPaymentMethod {
    public SuggestedTokenCreditCardPaymentMethod() {
        super(SUGGESTED_LINKED_CREDITCARD_ID,
            Type.CreditCard, LinkedCreditCardRefundFragment.class,
            IconType.CreditCard, true);
    }

    @Override
    public boolean isApplicable(DBPayment payment, DBOrder order) {
        DBCompany company = DBCompany.currentCompany();

        if (company == null) {
            return false;
        }

        // Unlike the plain card suggestion, matching is against the tokenization provider rather
        // than the processing provider, and no pin pad support is needed.
        DBCompany.MerchantType provider = DBCompany.MerchantType.fromId(payment.creditCardProviderId);

        return provider == company.getTokenizationCreditCardProvider() && provider.isLinkedRefundSupported();
    }

    @Override
    public boolean isCancelable(DBOrder order, DBPayment payment) {
        return CreditCardPaymentMethod.canBeCanceled(order, payment);
    }
}
