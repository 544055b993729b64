/*
 * Reports Astro reward redemptions and cancellations for the given order items after payment. The
 * constructor builds one request from the order's customer and those items. When onInit runs,
 * execute sends it through RedeemAstroRewardsTask; failure shows an alert and steps back, and
 * success calls onSuccess.
 */
package com.velmeren.UI.Modules.Register.Payments.PostProcessing;

import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBStateProvince;
import com.velmeren.R;
import com.velmeren.Syncronization.Listeners.TaskCompletionListener;
import com.velmeren.Syncronization.Specific.Astro.RedeemAstroRewardsTask;
import com.velmeren.UI.Modules.Register.Payments.PostProcessing.Fragments.SimpleStatusPostProcessingFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Webservice.ICJsonTask;

import java.util.List;

public class AstroRewardsProcessing extends PostPaymentsProcessing {
    private RedeemAstroRewardsTask.AstroRewardsRequest mRedemptions;

    public RedeemAstroRewardsTask.AstroRewardsRequest getRedemptions() {
        return mRedemptions;
    }

    public void setRedemptions(RedeemAstroRewardsTask.AstroRewardsRequest mRedemptions) {
        this.mRedemptions = mRedemptions;
    }

    public AstroRewardsProcessing(DBOrder order, List<DBOrderItem> orderItems) {
        setRedemptions(buildRedemptions(order, orderItems));

        String title = LocalizationManager.getString(R.string.redeeming_astro_rewards);
        setTitle(title);

        SimpleStatusPostProcessingFragment fragment = new SimpleStatusPostProcessingFragment();
        fragment.setStatusText(title);
        setFragment(fragment);
    }

    private RedeemAstroRewardsTask.AstroRewardsRequest buildRedemptions(DBOrder order, List<DBOrderItem> orderItems) {
        RedeemAstroRewardsTask.AstroRewardsRequest redemptions = new RedeemAstroRewardsTask.AstroRewardsRequest();
        // The customer id comes from the order, so it is sent even when getCustomer returns null;
        // contact fields are copied only when a customer is found.
        redemptions.customerId = order.customerId;

        DBCustomer customer = order.getCustomer();
        if (customer != null) {
            DBStateProvince state = customer.getState();

            redemptions.email = customer.email;
            redemptions.address = customer.address;
            redemptions.city = customer.city;
            redemptions.state = (state == null) ? "" : state.abbreviation;
            redemptions.zip = customer.zipPostal;
        }

        // Each item becomes one reward entry: refunded items go to cancellations and all others to
        // redemptions, so a sale and a refund of the same reward give one entry in each list.
        for (DBOrderItem orderItem : orderItems) {
            RedeemAstroRewardsTask.AstroRewardItem item = new RedeemAstroRewardsTask.AstroRewardItem();
            item.rewardId = orderItem.getAstroRewardId();
            item.astroItemId = orderItem.getAstroItemId();
            item.itemMobileId = orderItem.mobileId;

            if (orderItem.isRefund()) {
                redemptions.cancellations.add(item);
            } else {
                redemptions.redemptions.add(item);
            }
        }

        return redemptions;
    }

    @Override
    public void onInit() {
        execute();
    }

    @Override
    public void execute() {
        // There is no callback path here: a failure is always shown as an alert before going back.
        RedeemAstroRewardsTask redeemTask =
                new RedeemAstroRewardsTask(getRedemptions(), new TaskCompletionListener() {
                    @Override
                    public void onCompleted(ICJsonTask task, boolean success, String errorString) {
                        if (!success) {
                            ICAlertDialog.error(errorString);
                            goBack();
                            return;
                        }
                        onSuccess();
                    }
                });
        redeemTask.execute();
    }
}
