/*
 * Sends one order's Astro reward redemptions and cancellations to the back office as an
 * authenticated JSON POST and reports only success or failure to a completion listener. The body
 * is the whole request object serialized by JsonParser. The error and valid-JSON callbacks both go
 * through one notify method, which does nothing once stop has cleared the listener.
 */
package com.velmeren.Syncronization.Specific.Astro;

import com.android.volley.Request;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.Syncronization.Listeners.TaskCompletionListener;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Posts the Astro rewards an order used (redemptions) or gave back (cancellations, from refunded
 * lines). Any valid JSON response counts as success.
 */
public class RedeemAstroRewardsTask extends AuthenticatedJsonTask {
    private static final String mResourceUrl = "astro/rewards/redeem";

    private final AstroRewardsRequest mRedemptions;
    private TaskCompletionListener mListener;

    public RedeemAstroRewardsTask(AstroRewardsRequest redemptions, TaskCompletionListener listener) {
        // The request body comes from getRequestBody
        super(Request.Method.POST, mResourceUrl, null);

        mRedemptions = redemptions;
        mListener = listener;
    }

    @Override
    protected String getRequestBody() {
        // Serializes the full request, including the customer's address fields and both item
        // lists.
        return JsonParser.toJson(mRedemptions);
    }

    @Override
    public void stop() {
        // The listener is cleared before the base task stops, so a callback that still arrives
        // reports to nobody.
        mListener = null;

        super.stop();
    }

    @Override
    protected void onError(Exception ex) {
        notifyCompletionListener(false, ex.getMessage());
    }

    @Override
    protected void onReceivedValidJson(JSONObject jsonObject) {
        notifyCompletionListener(true, null);
    }

    private void notifyCompletionListener(boolean success, String message) {
        // The field is read once into a local, so the null check and the call use the same
        // reference even if stop runs in between.
        TaskCompletionListener listener = mListener;
        if (listener != null) {
            listener.onCompleted(this, success, message);
        }
    }

    public static class AstroRewardsRequest {
        public Integer customerId;

        public String email;

        public String city;

        public String address;

        public String state;

        public String zip;

        /**
         * Both lists start empty rather than null, so callers can add items to them directly.
         */
        public List<AstroRewardItem> redemptions = new ArrayList<>();

        public List<AstroRewardItem> cancellations = new ArrayList<>();
    }

    public static class AstroRewardItem {
        public String rewardId;

        public String astroItemId;

        /**
         * Ties each item back to its local order line by mobile id.
         */
        public Long itemMobileId;
    }
}
