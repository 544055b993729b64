/*
 * Base for refund suggestions tied to an original payment. Availability needs an order that is
 * both a return and a refund, a current company, an original payment, the subclass's isApplicable
 * test and the base rules. The maximum is capped by the original payment (or the deposit), by the
 * order total plus its service fee and, for the suggested credit card under Adyen, by card
 * payments already made. On success the description becomes the display name plus the formatted
 * maximum.
 */
package com.velmeren.Configuration.PaymentMethods.Suggested;

import android.text.TextUtils;

import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.Helpers.Money;
import com.velmeren.Syncronization.Specific.Adyen.AdyenManager;
import com.velmeren.UI.Modules.Register.Payments.PaymentMethodPageFragment;
import com.velmeren.isskit.Helpers.LogManager;

public abstract class BaseSuggestedPaymentMethod extends PaymentMethod {

    public BaseSuggestedPaymentMethod(int id,
                                      Type type,
                                      Class<? extends PaymentMethodPageFragment> fragmentClass,
                                      IconType iconType,
                                      boolean isOpenable) {
        super(id, type, fragmentClass, iconType, isOpenable);
    }

    public BaseSuggestedPaymentMethod(int id,
                                      Type type,
                                      Class<? extends PaymentMethodPageFragment> fragmentClass,
                                      Integer nameRes,
                                      IconType iconType,
                                      boolean isOpenable) {
        super(id, type, fragmentClass, nameRes, iconType, isOpenable);
    }

    /**
     * Each subclass needs a public no-argument constructor; a reflection failure is logged and
     * returns null, so callers must handle a null copy.
     */
    @Override
    public PaymentMethod copy() {
        try {
            return this.getClass()
                    .getDeclaredConstructor()
                    .newInstance();
        } catch (Exception e) {
            LogManager.log(e);
            return null;
        }
    }

    @Override
    public double maxPaymentAmountForOrder(final DBOrder order) {
        DBPayment payment = getOriginalPayment();

        if(payment == null) return 0;

        double maxPaymentAmount = isDepositPayment()
                ? Math.min(getDepositAmount(), payment.paymentAmount)
                : payment.paymentAmount;

        // Working on magnitudes lets a negative payment or order amount compare by its size.
        maxPaymentAmount = Math.abs(maxPaymentAmount);

        double orderTotal = order.getTotalToPay();
        orderTotal = Math.abs(Money.add(orderTotal, order.getServiceFee().doubleValue()));

        if (AdyenManager.isPaymentProvider() && getId() == SUGGESTED_CREDITCARD_ID) {
            // exclude the amount already paid by credit card on this order
            double adyenPaymentsAmount = order.getTotalCreditCardPaymentsAmount();

            // For example, a cap of 50 with 20 already paid by card leaves 30, and 60 already paid
            // gives 0 rather than a negative cap.
            if (maxPaymentAmount > adyenPaymentsAmount) {
                maxPaymentAmount = Money.subtract(maxPaymentAmount, adyenPaymentsAmount);
            } else {
                maxPaymentAmount = 0;
            }
        }

        double result = Math.min(maxPaymentAmount, orderTotal);

        // When overpayment is forced, the result grows by the original overpayment scaled by the
        // refunded share of the cap. For example, a cap of 40, a result of 20 and an overpayment
        // of 2 give 20 + 2 × 0.5 = 21. The positive-cap check prevents a division by zero.
        if (order.forceApplyCdp() && maxPaymentAmount > 0) {
            result = Money.add(result, Money.multiply(Math.abs(payment.overPaymentAmount), result / maxPaymentAmount));
        }

        return result;
    }

    @Override
    public boolean isAvailable(DBOrder order) {
        if (!order.isReturn || !order.isRefund()) {
            return false;
        }

        DBCompany company = DBCompany.currentCompany();

        if (company == null) {
            return false;
        }

        DBPayment payment = getOriginalPayment();

        if (payment == null) {
            return false;
        }

        boolean result = isApplicable(payment, order) && super.isAvailable(order);

        // The description is written only on success, so a failed check leaves the previous text
        // in place. A run of twelve X characters in the display name is shortened to four
        // asterisks.
        if (result) {
            String value = String.format(
                "%s\n%s",
                super.getDisplayName(),
                Money.formatCurrency(maxPaymentAmountForOrder(order))
            ).replace("XXXXXXXXXXXX", "****");

            mDescription = value;
        }

        return result;
    }

    @Override
    public String getName() {
        // Only card methods with a masked number get a custom name: the first two colon-separated
        // parts joined by a space, so "Brand:1234" becomes "Brand 1234". Fewer than two parts, or
        // any other type, falls back to the base name.
        if (type != Type.CreditCard) {
            return super.getName();
        } else {
            DBPayment originalPayment = getOriginalPayment();

            if (originalPayment != null && !TextUtils.isEmpty(originalPayment.maskedCardNumber)) {
                String groups[] = TextUtils.split(originalPayment.maskedCardNumber, ":");
                if (groups.length < 2) {
                    return super.getName();
                }

                return groups[0] + " " + groups[1];
            }
        }
        return super.getName();
    }

    /**
     * The default accepts every original payment; subclasses narrow it.
     */
    public boolean isApplicable(DBPayment payment, DBOrder order) {
        return true;
    }
}
