/*
 * Redeems the current loyalty program's rewards as a payment, or as a discount when the program's
 * redemption type is Discount. isAvailable filters by program kind, timing, customer, order kind
 * and remaining redeemable amount. It then writes the amount into the description.
 * maxPaymentAmountForOrder sets how much can be redeemed, using the previous order's reward
 * payments for refunds of returns.
 */
package com.velmeren.Configuration.PaymentMethods;

import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBLoyaltyProgram;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.Helpers.Money;
import com.velmeren.UI.Modules.Register.Payments.PaymentMethodPageFragment;
import com.velmeren.UI.Modules.Register.Payments.Subpages.RewardPointsPaymentFragment;
import com.velmeren.isskit.Helpers.List.ListHelper;

public class BuiltInRewardsPaymentMethod extends PaymentMethod {
    public BuiltInRewardsPaymentMethod(int displayOrder) {
        // This constructor uses the RewardPoints type and allows more than one payment. The other
        // constructor lets subclasses supply their own type and page.
        super(displayOrder, Type.RewardPoints, RewardPointsPaymentFragment.class, IconType.Reward, true);
    }

    public BuiltInRewardsPaymentMethod(int displayOrder,
                                       Type type,
                                       Class<? extends PaymentMethodPageFragment> paymentFragmentClass,
                                       IconType iconType,
                                       boolean allowsMultiplePayments) {
        super(displayOrder, type, paymentFragmentClass, iconType, allowsMultiplePayments);
    }

    @Override
    public String getName() {
        return DBLoyaltyProgram.getCurrentProgramName();
    }

    @Override
    public boolean isCancelable(DBOrder order, DBPayment payment) {
        // The payment cannot be cancelled when the program applies rewards before payment.
        return !DBLoyaltyProgram.shouldApplyBeforePayment();
    }

    @Override
    public boolean isAvailable(DBOrder order) {
        DBLoyaltyProgram program = DBLoyaltyProgram.currentProgram();
        // Only built-in programs that are not point-based discounts qualify.
        if (!DBLoyaltyProgram.isBuiltIn(program) || DBLoyaltyProgram.isPointBasedDiscount(program)) {
            return false;
        }

        if (DBLoyaltyProgram.shouldApplyBeforePayment()) {
            return false;
        }

        DBCustomer customer = order.getCustomer();
        if (!DBCustomer.isValidSyncedCustomer(customer)) {
            return false;
        }

        if (!super.isAvailable(order)) {
            return false;
        }

        // A system order cannot redeem when redemption acts as a discount.
        if (order.isSystem() && shouldApplyAsDiscount(null)) {
            return false;
        }

        if (!order.isReturn && order.isRefund()) {
            return false;
        }

        double amount = 0;
        // For a refunded return, the amount is what the previous order paid in reward points, and
        // 0 hides the method. Other orders need a positive maximum.
        if (order.isReturn && order.isRefund()) {
            amount = order.getPreviousOrderPaymentsAmount(Type.RewardPoints);
            if (amount == 0) {
                return false;
            }
        } else if (maxPaymentAmountForOrder(order) <= 0) {
            return false;
        }

        // The displayed amount is the customer's valid reward, clamped by getAllowedRewardAmount.
        // Without a valid reward, 0 is what gets clamped.
        if (amount == 0) {
            DBOrder.OrderCustomerInfo customerInfo = order.getCustomerInfo();
            if (customerInfo != null && customerInfo.hasValidReward()) {
                amount = customerInfo.rewardAmount;
            }
            amount = order.getAllowedRewardAmount(amount);
        }

        mDescription = String.format("%s: %s", super.getDisplayName(), Money.formatCurrency(amount));
        return true;
    }

    @Override
    public double maxPaymentAmountForOrder(DBOrder order) {
        // For a refunded return, the limit is exactly what was paid earlier in reward points.
        if (order.isReturn && order.isRefund()) {
            return order.getPreviousOrderPaymentsAmount(PaymentMethod.Type.RewardPoints);
        }

        double maxAmount = super.maxPaymentAmountForOrder(order);

        double subTotal = order.getDiscountedSubTotal();
        boolean shouldApplyAsDiscount = shouldApplyAsDiscount(null);
        // For discount redemption, the discounted subtotal replaces the base maximum.
        if (shouldApplyAsDiscount) {
            maxAmount = subTotal;
        }

        DBLoyaltyProgram program = DBLoyaltyProgram.currentProgram();
        // The further caps apply only when the program passes isThanx and isBuiltIn and is not
        // point-based. Every other program returns the value computed so far.
        if (!DBLoyaltyProgram.isThanx(program) || !DBLoyaltyProgram.isBuiltIn(program) || DBLoyaltyProgram.isPointBasedDiscount(program)) {
            return maxAmount;
        }

        // This overrides the base or subtotal maximum. For example, a cap of 20 with 5 already
        // paid through this method in the order leaves 15.
        if (program.maxRedeemableAmount != null) {
            double usedAmount = ListHelper.sumDouble(
                    order.getPayments(),
                    payment -> payment.getPaymentMethod() == this ? payment.paymentAmount : 0.0);
            maxAmount = Money.subtract(program.maxRedeemableAmount, usedAmount);
        }

        double maxAllowedAmount = order.getAllowedRewardAmount(maxAmount);
        // The value is clamped again by the allowed reward amount, then by the subtotal for a
        // discount or by the amount still to pay otherwise.
        if (shouldApplyAsDiscount) {
            return Math.min(maxAllowedAmount, subTotal);
        } else {
            return Math.min(maxAllowedAmount, order.getTotalToPay());
        }
    }

    @Override
    public boolean shouldApplyAsDiscount(DBPayment payment) {
        // The payment argument is ignored, and only the current program's redemption type decides.
        // With no program the result is false.
        DBLoyaltyProgram program = DBLoyaltyProgram.currentProgram();
        return program != null && program.getRedemptionType() == DBLoyaltyProgram.RedemptionType.Discount;
    }
}
