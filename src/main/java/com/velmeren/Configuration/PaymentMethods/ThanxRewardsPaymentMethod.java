/*
 * Reward points method offered only when DBLoyaltyProgram.isThanx holds, the order is not a system
 * order, a positive maximum exists, and the customer info holds a valid user with a reward
 * selected. Its payments are always applied as a discount.
 */
package com.velmeren.Configuration.PaymentMethods;

import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBLoyaltyProgram;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.UI.Modules.Register.Payments.Subpages.ThanxRewardPointsPaymentFragment;

public class ThanxRewardsPaymentMethod extends BuiltInRewardsPaymentMethod {
    public ThanxRewardsPaymentMethod(int id) {
        super(id, Type.RewardPoints, ThanxRewardPointsPaymentFragment.class, IconType.Reward, false);
    }

    @Override
    public boolean isAvailable(DBOrder order) {
        if (!DBLoyaltyProgram.isThanx()) {
            return false;
        }

        if (order.isSystem()) {
            return false;
        }

        // The amount check runs before the customer checks; the maximum comes from the parent
        // class.
        if (maxPaymentAmountForOrder(order) <= 0) {
            return false;
        }

        DBOrder.OrderCustomerInfo customerInfo = order.getCustomerInfo();
        if (customerInfo == null || !customerInfo.isThanxUserValid() || !customerInfo.isThanxRewardSelected()) {
            return false;
        }

        // On success the description is just the name, with no amount appended.
        mDescription = getName();

        return true;
    }

    @Override
    public boolean shouldApplyAsDiscount(DBPayment payment) {
        return true;
    }
}
