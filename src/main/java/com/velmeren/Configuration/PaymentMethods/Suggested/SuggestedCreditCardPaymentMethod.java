/*
 * Card refund suggestion that picks its entry page from the company's card setup. It applies only
 * when card processing is on and the original payment's provider matches the company's current,
 * pin-pad-capable provider. Cancellation follows the shared credit card rule.
 */
package com.velmeren.Configuration.PaymentMethods.Suggested;

import com.velmeren.Configuration.PaymentMethods.CreditCardPaymentMethod;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.Syncronization.Specific.Adyen.AdyenManager;
import com.velmeren.UI.Modules.Register.Payments.PaymentMethodPageFragment;
import com.velmeren.UI.Modules.Register.Payments.Subpages.EMoneyPaymentFragment;
import com.velmeren.UI.Modules.Register.Payments.Subpages.PinPadPaymentFragment;
import com.velmeren.UI.Modules.Register.Payments.Subpages.SwipePaymentFragment;

public class SuggestedCreditCardPaymentMethod extends BaseSuggestedPaymentMethod {
    public SuggestedCreditCardPaymentMethod() {
        super(SUGGESTED_CREDITCARD_ID,
            Type.CreditCard,
            SwipePaymentFragment.class, IconType.CreditCard, true);
    }

    @Override
    public Class<? extends PaymentMethodPageFragment> getFragmentClass(TransactionEntryPoint entryPoint) {
        DBCompany company = DBCompany.currentCompany();

        if (company == null) {
            return super.getFragmentClass(entryPoint);
        }

        if (company.isPinPadServiceSupported()) {
            return PinPadPaymentFragment.class;
        }

        if (company.getCreditCardProvider() == DBCompany.MerchantType.Emoney) {
            return EMoneyPaymentFragment.class;
        }

        return super.getFragmentClass(entryPoint);
    }

    @Override
    public boolean isApplicable(DBPayment payment, DBOrder order) {
        DBCompany company = DBCompany.currentCompany();

        // Card processing must be on, with swipe or pin pad available.
        if (company == null
            || !company.isCreditCardProcessingEnabled()
            || !(company.isSwipeCreditCardProcessingEnabled() || company.isPinPadServiceSupported())) {
            return false;
        }

        // Under Adyen, the original transaction must also support a linked refund.
        if (AdyenManager.isPaymentProvider() && !AdyenManager.isLinkedRefundSupported(payment.getPaymentTransactionInfo())) {
            return false;
        }

        // The provider recorded on the original payment must equal the company's current card
        // provider and support pin pads, so payments from another provider are not suggested.
        DBCompany.MerchantType merchantType = DBCompany.MerchantType.fromId(payment.creditCardProviderId);
        return merchantType == company.getCreditCardProvider() && merchantType.isPinPadSupported();
    }

    @Override
    public boolean isCancelable(DBOrder order, DBPayment payment) {
        return CreditCardPaymentMethod.canBeCanceled(order, payment);
    }
}
