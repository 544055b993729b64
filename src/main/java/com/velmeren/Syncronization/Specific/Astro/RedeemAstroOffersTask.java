/*
 * Posts the customer's chosen Astro offer redemptions to the server as a JSON body, and reports
 * success or failure to a TaskCompletionListener. The whole AstroOffersRequest is serialized as
 * the body, and any valid JSON reply counts as success.
 */
package com.velmeren.Syncronization.Specific.Astro;

import com.android.volley.Request;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.Syncronization.Listeners.TaskCompletionListener;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RedeemAstroOffersTask extends AuthenticatedJsonTask {
    private static final String mResourceUrl = "astro/offers/redeem";

    private final AstroOffersRequest mRedemptions;
    private TaskCompletionListener mListener;

    public RedeemAstroOffersTask(AstroOffersRequest redemptions, TaskCompletionListener listener) {
        // The params are null because the request content comes entirely from getRequestBody.
        super(Request.Method.POST, mResourceUrl, null);

        mRedemptions = redemptions;
        mListener = listener;
    }

    @Override
    protected String getRequestBody() {
        // Serialized when the request is built, so changes made to the request object before
        // execution are included.
        return JsonParser.toJson(mRedemptions);
    }

    @Override
    public void stop() {
        mListener = null;

        super.stop();
    }

    @Override
    protected void onError(Exception ex) {
        notifyCompletionListener(false, ex.getMessage());
    }

    @Override
    protected void onReceivedValidJson(JSONObject jsonObject) {
        // The reply's content is not read. Reaching this handler is enough to report success.
        notifyCompletionListener(true, null);
    }

    private void notifyCompletionListener(boolean success, String messages) {
        // Copied to a local so a concurrent stop() cannot clear the listener between the null
        // check and the call.
        TaskCompletionListener listener = mListener;
        if (listener != null) {
            listener.onCompleted(this, success, messages);
        }
    }

    /**
     * Customer contact fields are sent with the redemptions, matching the email and address that a
     * reward may require.
     */
    public static class AstroOffersRequest {
        public Integer customerId;

        public String email;

        public String city;

        public String address;

        public String state;

        public String zip;

        public List<AstroOfferItem> redemptions = new ArrayList<>();
    }

    public static class AstroOfferItem {
        public String offerName;

        public  String offerId;

        public String productCode;

        public Double totalPrice;

        /**
         * Links each redemption back to the order line on the device that it was made for.
         */
        public Long orderItemMobileId;
    }
}
