/*
 * Posts a SumUp transaction after payment. The constructor captures the customer identity (a
 * server id, or a cellphone as fallback), the estimated reward points and the redeemed reward ids.
 * onInit then sends them through AddSumupTransactionTask. On success, a response id is mapped to
 * the order's mobileId on the UI thread before success is reported; on failure the error is shown
 * and goBack is called.
 */
package com.velmeren.UI.Modules.Register.Payments.PostProcessing;

import android.text.TextUtils;

import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBDiscount;
import com.velmeren.DB.Models.DBExternalMapping;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.R;
import com.velmeren.Syncronization.Listeners.TaskWithResultCompletionListener;
import com.velmeren.Syncronization.Specific.Sumup.AddSumupTransactionTask;
import com.velmeren.UI.Modules.CustomerDisplay.Order.CustomerInfo;
import com.velmeren.UI.Modules.Register.Payments.PostProcessing.Fragments.SimpleStatusPostProcessingFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Webservice.ICJsonTask;

import java.util.ArrayList;
import java.util.List;

public class SumupRewardsProcessing extends PostPaymentsProcessing {
    private final Long mOrderMobileId;
    /**
     * At most one of these two fields is set. Both stay null when there is neither a valid synced
     * customer nor a non-empty cellphone.
     */
    private Integer mCustomerId;
    private String mCellphone;
    private final Integer mPoints;
    private final List<String> mRewardIds;

    public SumupRewardsProcessing(DBOrder order, List<DBDiscount> appliedDiscounts) {
        mOrderMobileId = order.mobileId;
        // The estimate is narrowed to int before it is stored.
        mPoints = (int)order.getEstimatedRewardPoints();
        mRewardIds = extractRedeemedRewardIds(order, appliedDiscounts);

        DBCustomer customer = order.getCustomer();
        // A valid synced customer takes priority. The cellphone from the order's customer info is
        // used only as a fallback, and only when it is non-empty.
        if (customer != null && DBCustomer.isValidSyncedCustomer(customer)) {
            mCustomerId = customer.serverId;
        } else {
            DBOrder.OrderCustomerInfo customerInfo = order.getCustomerInfo();
            if (customerInfo != null && !TextUtils.isEmpty(customerInfo.cellPhone)) {
                mCellphone = customerInfo.cellPhone;
            }
        }

        String title = LocalizationManager.getString(R.string.redeeming_sumup_rewards);
        setTitle(title);

        SimpleStatusPostProcessingFragment statusFragment = new SimpleStatusPostProcessingFragment();
        statusFragment.setStatusText(title);

        setFragment(statusFragment);
    }

    /**
     * Matches each applied discount's externalId against the order's reward list by uid and
     * collects the matching redemptionUid. For example, discounts with externalIds "a" and "" and
     * a reward "a" with redemptionUid "r1" give ["r1"]. The returned list is never null. Discounts
     * with no matching reward, or whose reward has an empty redemptionUid, are skipped.
     */
    private List<String> extractRedeemedRewardIds(DBOrder order, List<DBDiscount> appliedDiscounts) {
        List<String> redeemedRewardIds = new ArrayList<>();

        DBOrder.OrderCustomerInfo customerInfo = order.getCustomerInfo();
        if (customerInfo == null) {
            return redeemedRewardIds;
        }

        List<CustomerInfo.RewardInfo> rewards = customerInfo.getRewards();
        // Returning early here avoids scanning the discounts when nothing could match.
        if (rewards.isEmpty()) {
            return redeemedRewardIds;
        }

        for (DBDiscount appliedDiscount : appliedDiscounts) {
            if (TextUtils.isEmpty(appliedDiscount.externalId)) {
                continue;
            }
            CustomerInfo.RewardInfo rewardInfo = CustomerInfo.getRewardByUId(rewards, appliedDiscount.externalId);
            if (rewardInfo != null && !TextUtils.isEmpty(rewardInfo.redemptionUid)) {
                redeemedRewardIds.add(rewardInfo.redemptionUid);
            }
        }

        return redeemedRewardIds;
    }

    @Override
    public void onInit() {
        execute();
    }

    @Override
    public void execute() {
        AddSumupTransactionTask task = new AddSumupTransactionTask(
                mCustomerId,
                mCellphone,
                mOrderMobileId,
                mPoints,
                mRewardIds,
                new TaskWithResultCompletionListener<AddSumupTransactionTask.Response>() {
                    @Override
                    public void onCompleted(ICJsonTask task, boolean success, String errorMessage, AddSumupTransactionTask.Response response) {
                        if (!success) {
                            ICAlertDialog.error(errorMessage);
                            goBack();
                            return;
                        }

                        // A mapping is created only when the response carries a non-empty id.
                        // Without one, the step still succeeds.
                        if (response != null && !TextUtils.isEmpty(response.id)) {
                            // onSuccess is called right after this is posted, so the callback may
                            // run before the mapping exists.
                            ThreadsHelper.runOnUiThread(() -> {
                                DBExternalMapping.createForSumUpOrder(response.id, mOrderMobileId);
                            });
                        }

                        onSuccess();
                    }
                });
        // Each execute starts a new request with the values captured in the constructor.
        task.execute();
    }
}
