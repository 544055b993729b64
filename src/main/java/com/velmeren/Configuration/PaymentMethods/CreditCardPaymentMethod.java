/*
 * Offers card payment in one of three variants: debit, credit, or a combined variant. The variant
 * sets its name and its service-fee rule, and decides when it is shown. Availability needs a
 * current company with card processing enabled and swipe or pin-pad support. Whether CDP is active
 * for the order then picks which variants appear. The payment page is chosen from the company's
 * pin-pad and provider setup. The static canBeCanceled decides when card payments on refunds or
 * returns may be cancelled.
 */
package com.velmeren.Configuration.PaymentMethods;

import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.Adyen.AdyenManager;
import com.velmeren.Syncronization.Specific.Sumup.SumUpManager;
import com.velmeren.UI.Modules.Register.Payments.PaymentMethodPageFragment;
import com.velmeren.UI.Modules.Register.Payments.Subpages.EMoneyPaymentFragment;
import com.velmeren.UI.Modules.Register.Payments.Subpages.PinPadPaymentFragment;
import com.velmeren.UI.Modules.Register.Payments.Subpages.SwipePaymentFragment;
import com.velmeren.isskit.Helpers.LocalizationManager;

public class CreditCardPaymentMethod extends PaymentMethod {
    private final CardType mCardType;

    /**
     * Each constant holds a string resource, and toString returns its localized text.
     */
    public enum CardType {
        Debit(R.string.payment_method_DebitCard),
        Credit(R.string.payment_method_CreditCard),
        All(R.string.payment_method_credit_debit_card);

        private final int nameResId;

        CardType(Integer nameResId) {
            this.nameResId = nameResId;
        }

        @Override
        public String toString() {
            return LocalizationManager.getString(nameResId);
        }
    }

    public CreditCardPaymentMethod(int displayOrder, CardType cardType, boolean allowsMultiplePayments) {
        super(displayOrder, Type.CreditCard, SwipePaymentFragment.class, IconType.CreditCard, allowsMultiplePayments);
        mCardType = cardType;
    }

    @Override
    public String getName() {
        // The combined variant keeps the base name, while Debit and Credit show their own
        // localized labels.
        return mCardType == CardType.All ? super.getName() : mCardType.toString();
    }

    @Override
    public Class<? extends PaymentMethodPageFragment> getFragmentClass(TransactionEntryPoint transactionEntryPoint) {
        DBCompany company = DBCompany.currentCompany();
        if (company == null) {
            return super.getFragmentClass(transactionEntryPoint);
        }

        // A pin-pad service takes precedence over the provider. Only the Emoney provider gets its
        // own page, and every other case falls back to the base choice.
        if (company.isPinPadServiceSupported()) {
            return PinPadPaymentFragment.class;
        }

        DBCompany.MerchantType merchantType = company.getCreditCardProvider();
        if (merchantType == DBCompany.MerchantType.Emoney) {
            return EMoneyPaymentFragment.class;
        }

        return super.getFragmentClass(transactionEntryPoint);
    }

    @Override
    public boolean isAvailable(DBOrder order) {
        DBCompany company = DBCompany.currentCompany();
        // A missing company returns false before any other check runs.
        return company != null && super.isAvailable(order) && company.isCreditCardProcessingEnabled() && isConfigurationValid(order, company);
    }

    protected boolean isConfigurationValid(DBOrder order, DBCompany company) {
        return isCardTypeEligibleForPayment(order) && (company.isSwipeCreditCardProcessingEnabled() || company.isPinPadServiceSupported());
    }

    protected boolean isCdpSettingsBasedOnTerminal() {
        return DBCompany.isTerminalBasedCdpSupported();
    }

    protected boolean isCardTypeEligibleForPayment(DBOrder order) {
        DBEmployee employee = DBEmployee.getCurrentUser();
        boolean isTerminalCdp = isCdpSettingsBasedOnTerminal();
        boolean isEmployeeCanChangeCdp = employee != null && employee.hasPermission(DBAccessPermissionRules.ALLOW_REMOVE_CONVENIENCE_FEE) && !SumUpManager.isSumUpConfiguration();
        // CDP counts for the order only when the order is not a refund and has CDP enabled. The
        // employee must hold ALLOW_REMOVE_CONVENIENCE_FEE, isSumUpConfiguration() must be false,
        // and the settings must not be terminal-based.
        boolean isCdpEnabledForOrder = !order.isRefund() && order.isCdpEnabled() && isEmployeeCanChangeCdp && !isTerminalCdp;

        // When CDP applies, Debit and Credit are offered and All is hidden. When it does not, only
        // All is offered. For example, a refund always gives isCdpEnabledForOrder = false, so only
        // All is shown.
        boolean dcPaymentNeeded = isCdpEnabledForOrder && mCardType != CardType.All;
        boolean ccPaymentNeeded = !isCdpEnabledForOrder && mCardType == CardType.All;

        return dcPaymentNeeded || ccPaymentNeeded;
    }

    @Override
    public boolean isAvailableForInstallments() {
        DBCompany company = DBCompany.currentCompany();
        // Installments are offered only when the card provider is MerchantType.PayPal.
        return company != null && company.getCreditCardProvider() == DBCompany.MerchantType.PayPal;
    }

    @Override
    public boolean isAvailableForMembershipWithRenewal(DBOrder order) {
        DBCompany company = DBCompany.currentCompany();
        // Renewing memberships requires token card processing.
        return company != null && company.isTokenCreditCardProcessingEnabled();
    }

    @Override
    public boolean isServiceFeeSupported(boolean isServiceFeeIncluded) {
        // Debit supports the service fee exactly when the fee is included. The other variants
        // defer to the base rule.
        if (mCardType == CardType.Debit)
            return isServiceFeeIncluded;

        return super.isServiceFeeSupported(isServiceFeeIncluded);
    }

    @Override
    public boolean isRefundSupported(DBOrder order) {
        // A refund additionally requires the order to allow credit card refunds.
        return super.isRefundSupported(order) && order.isCreditCardRefundAllowed();
    }

    @Override
    public boolean isCancelable(DBOrder order, DBPayment payment) {
        return canBeCanceled(order, payment);
    }

    public static boolean canBeCanceled(DBOrder order, DBPayment payment) {
        // A payment not yet made, or any payment on an order that is neither a refund nor a
        // return, can be cancelled.
        if (payment == null) {
            return true;
        }

        if (!order.isRefund() && !order.isReturn) {
            return true;
        }

        // With the AdyenManager provider, only payments taken on a terminal can be cancelled. With
        // other providers it is always allowed.
        if (AdyenManager.isPaymentProvider()) {
            return AdyenManager.isPaymentFromTerminal(payment);
        }

        return true;
    }
}
