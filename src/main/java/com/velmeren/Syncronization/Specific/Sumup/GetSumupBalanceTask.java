/*
 * Looks up a customer's loyalty balance by customer id and cellphone, and turns the reply into a
 * LoyaltyInfo with the points and a merged list of reward and promo references. Every outcome goes
 * through notifyCompletionListener, which reads mCallback once and drops the result if stop has
 * cleared it. A NotFound status is reported as success with null info, not as an error. A missing
 * data node or an unparseable one is reported as an error with a fixed message.
 */
package com.velmeren.Syncronization.Specific.Sumup;

import com.android.volley.Request;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.UI.Modules.CustomerDisplay.Order.CustomerInfo;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;
import com.velmeren.isskit.Webservice.ICJsonTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GetSumupBalanceTask extends AuthenticatedJsonTask {
    private static final String mResourceUrl = "pos/loyalty/sumup/balance";
    private Callback<CustomerInfo.LoyaltyInfo> mCallback;
    private final String mCellphone;

    /**
     * Params are built by a static helper because they are needed in the super call. The cellphone
     * is kept because Response has no field for it, yet the result needs it.
     */
    public GetSumupBalanceTask(Integer customerId, String cellphone, boolean errorIfNotFound, Callback<CustomerInfo.LoyaltyInfo> callback) {
        super(Request.Method.POST, mResourceUrl, prepareParams(customerId, cellphone, errorIfNotFound));
        mCallback = callback;
        mCellphone = cellphone;
    }

    /**
     * All three keys are always put, even when customerId or cellphone is null, since HashMap
     * accepts null values.
     */
    private static Map<String, Object> prepareParams(Integer customerId, String cellphone, boolean errorIfNotFound) {
        Map<String, Object> params = new HashMap<>();
        params.put("customerId", customerId);
        params.put("cellphone", cellphone);
        params.put("errorIfNotFound", errorIfNotFound);
        return params;
    }

    @Override
    public void stop() {
        // Clearing the callback before stopping means any reply that arrives later is dropped in
        // notifyCompletionListener.
        mCallback = null;
        super.stop();
    }

    @Override
    protected void onError(Exception e) {
        // NotFound becomes onSuccess(null), so callers must handle a null LoyaltyInfo. Unlike the
        // shipping tasks, super.onError is not called here.
        if (getResponseStatus() == ICJsonTask.ResponseStatus.NotFound) {
            notifyCompletionListener(true, null, null);
        } else {
            notifyCompletionListener(false, e.getMessage(), null);
        }
    }

    @Override
    protected void onReceivedValidJson(JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        if (data == null) {
            notifyCompletionListener(false, "No data node in response", null);
            return;
        }
        Response resp = JsonParser.fromJson(data.toString(), Response.class);
        if (resp == null) {
            notifyCompletionListener(false, "Empty response received", null);
            return;
        }

        // The integer points are widened to double for LoyaltyInfo.
        CustomerInfo.LoyaltyInfo info = new CustomerInfo.LoyaltyInfo(mCellphone, (double)resp.points, null);

        // Rewards and promos are merged into one list, rewards first; for example, 2 rewards and 1
        // promo give 3 entries. When rewards is non-empty, this is the parsed response's own list,
        // and promos are appended to it.
        List<Reward> rewardsRefs = new ArrayList<>();
        if (resp.rewards != null && !resp.rewards.isEmpty()) {
            rewardsRefs = resp.rewards;
        }
        if (resp.promos != null && !resp.promos.isEmpty()) {
            rewardsRefs.addAll(resp.promos);
        }
        // When both lists are null or empty, info.rewards is left as the LoyaltyInfo constructor
        // set it.
        if (!rewardsRefs.isEmpty()) {
            // Each Reward maps to a RewardInfo, with only uid and redemptionUid copied.
            info.rewards = ListHelper.select(rewardsRefs, new ListHelper.ItemDelegate<Reward, CustomerInfo.RewardInfo>() {
                @Override
                public CustomerInfo.RewardInfo getItem(Reward root) {
                    CustomerInfo.RewardInfo reward = new CustomerInfo.RewardInfo();
                    reward.uid = root.uid;
                    reward.redemptionUid = root.redemptionUid;
                    return reward;
                }
            });
        }

        notifyCompletionListener(true, null, info);
    }

    private void notifyCompletionListener(boolean isSuccess, String errorMessage, CustomerInfo.LoyaltyInfo loyaltyInfo) {
        // Reading the field once into a local means a stop call between the null check and the
        // call below cannot turn it null midway.
        Callback<CustomerInfo.LoyaltyInfo> callback = mCallback;
        if (callback == null) {
            return;
        }

        if (isSuccess) {
            callback.onSuccess(loyaltyInfo);
        } else {
            // The error message may be null, for example when the original exception had no
            // message.
            callback.onError(new Exception(errorMessage));
        }
    }

    /**
     * Parse target for the data node; promos has no default, which is why both lists are
     * null-checked.
     */
    public static class Response {
        public int points;
        public List<Reward> rewards = new ArrayList<>();
        public List<Reward> promos;
    }

    public static class Reward {
        public String uid;
        public String redemptionUid;
    }
}
