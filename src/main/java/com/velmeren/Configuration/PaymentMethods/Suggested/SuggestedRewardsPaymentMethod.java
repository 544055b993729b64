/*
 * Reward points refund suggestion, applicable only when the current loyalty program is built in
 * and redeems as a tender.
 */
package com.velmeren.Configuration.PaymentMethods.Suggested;

import com.velmeren.DB.Models.DBLoyaltyProgram;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.UI.Modules.Register.Payments.Subpages.RewardPointsPaymentFragment;

public class SuggestedRewardsPaymentMethod extends BaseSuggestedPaymentMethod {
    public SuggestedRewardsPaymentMethod() {
        super(REWARDPOINTS_ID, Type.RewardPoints, RewardPointsPaymentFragment.class, IconType.Reward, true);
    }

    @Override
    public boolean isApplicable(DBPayment payment, DBOrder order) {
        DBLoyaltyProgram program = DBLoyaltyProgram.currentProgram();

        // Neither the original payment nor the order is consulted here.
        return DBLoyaltyProgram.isBuiltIn(program)
            && program.getRedemptionType() == DBLoyaltyProgram.RedemptionType.Tender;
    }
}
